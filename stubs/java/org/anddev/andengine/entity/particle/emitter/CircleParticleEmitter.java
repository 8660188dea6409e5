// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.emitter;

/**
 * Emits from a random point inside a circle.
 */
public class CircleParticleEmitter extends BaseParticleEmitter {
	private final float mRadius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		super(pCenterX, pCenterY);
		this.mRadius = pRadius;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		final double angle = Math.random() * 2 * Math.PI;
		final double distance = this.mRadius * Math.sqrt(Math.random());
		pOffset[0] = this.mCenterX + (float)(Math.cos(angle) * distance);
		pOffset[1] = this.mCenterY + (float)(Math.sin(angle) * distance);
	}
}
