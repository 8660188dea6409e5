// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	/**
	 * Writes a place for a new particle into pOffset: x at 0, y at 1.
	 */
	public void getPositionOffset(final float[] pOffset);
}
