// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Gives each particle a value drawn evenly from [min, max].
 */
public abstract class BaseSingleValueInitializer implements IParticleInitializer {
	private final float mMinValue;
	private final float mMaxValue;

	public BaseSingleValueInitializer(final float pMinValue, final float pMaxValue) {
		this.mMinValue = pMinValue;
		this.mMaxValue = pMaxValue;
	}

	protected abstract void onInitializeParticle(final Particle pParticle, final float pValue);

	@Override
	public final void onInitializeParticle(final Particle pParticle) {
		this.onInitializeParticle(pParticle, random(this.mMinValue, this.mMaxValue));
	}

	static float random(final float pMin, final float pMax) {
		return pMin + (float)Math.random() * (pMax - pMin);
	}
}
