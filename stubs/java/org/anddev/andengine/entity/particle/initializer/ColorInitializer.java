// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Gives each particle a colour, each channel drawn from its own [min, max].
 */
public class ColorInitializer implements IParticleInitializer {
	private final float[] mRanges;

	public ColorInitializer(final float pMinRed, final float pMaxRed, final float pMinGreen, final float pMaxGreen, final float pMinBlue, final float pMaxBlue) {
		this.mRanges = new float[] { pMinRed, pMaxRed, pMinGreen, pMaxGreen, pMinBlue, pMaxBlue };
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		final float[] r = this.mRanges;
		pParticle.setColor(BaseSingleValueInitializer.random(r[0], r[1]), BaseSingleValueInitializer.random(r[2], r[3]), BaseSingleValueInitializer.random(r[4], r[5]));
	}
}
