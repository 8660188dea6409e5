// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Gives each particle a lifetime drawn from [min, max] and kills it once that has passed.
 */
public class ExpireModifier implements IParticleModifier {
	private final float mMinLifeTime;
	private final float mMaxLifeTime;

	public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
		this.mMinLifeTime = pMinLifeTime;
		this.mMaxLifeTime = pMaxLifeTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setDeathTime(this.mMinLifeTime + (float)Math.random() * (this.mMaxLifeTime - this.mMinLifeTime));
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		if(pParticle.getLifeTime() >= pParticle.getDeathTime()) {
			pParticle.setDead(true);
		}
	}
}
