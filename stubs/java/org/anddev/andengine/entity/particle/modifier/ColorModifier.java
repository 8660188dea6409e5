// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Moves the colour from one value to another between two ages of the particle.
 */
public class ColorModifier implements IParticleModifier {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;
	private final float mFromTime;
	private final float mToTime;

	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setColor(this.mFromRed, this.mFromGreen, this.mFromBlue);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getLifeTime();
		if(age >= this.mFromTime && age <= this.mToTime) {
			final float p = (age - this.mFromTime) / (this.mToTime - this.mFromTime);
			pParticle.setColor(this.mFromRed + (this.mToRed - this.mFromRed) * p, this.mFromGreen + (this.mToGreen - this.mFromGreen) * p, this.mFromBlue + (this.mToBlue - this.mFromBlue) * p);
		}
	}
}
