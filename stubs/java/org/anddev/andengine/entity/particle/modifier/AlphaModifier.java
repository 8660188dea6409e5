// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Fades alpha from one value to another between two ages of the particle.
 */
public class AlphaModifier implements IParticleModifier {
	private final float mFromAlpha;
	private final float mToAlpha;
	private final float mFromTime;
	private final float mToTime;

	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAlpha(this.mFromAlpha);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getLifeTime();
		if(age >= this.mFromTime && age <= this.mToTime) {
			pParticle.setAlpha(this.mFromAlpha + (this.mToAlpha - this.mFromAlpha) * (age - this.mFromTime) / (this.mToTime - this.mFromTime));
		}
	}
}
