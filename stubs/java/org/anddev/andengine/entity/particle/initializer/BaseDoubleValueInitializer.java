// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Gives each particle two values, each drawn evenly from its own range.
 */
public abstract class BaseDoubleValueInitializer implements IParticleInitializer {
	private final float mMinValue;
	private final float mMaxValue;
	private final float mMinValueB;
	private final float mMaxValueB;

	public BaseDoubleValueInitializer(final float pMinValue, final float pMaxValue, final float pMinValueB, final float pMaxValueB) {
		this.mMinValue = pMinValue;
		this.mMaxValue = pMaxValue;
		this.mMinValueB = pMinValueB;
		this.mMaxValueB = pMaxValueB;
	}

	protected abstract void onInitializeParticle(final Particle pParticle, final float pValueA, final float pValueB);

	@Override
	public final void onInitializeParticle(final Particle pParticle) {
		this.onInitializeParticle(pParticle, BaseSingleValueInitializer.random(this.mMinValue, this.mMaxValue), BaseSingleValueInitializer.random(this.mMinValueB, this.mMaxValueB));
	}
}
