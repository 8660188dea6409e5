// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer extends BaseSingleValueInitializer {
	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
		super(pMinRotation, pMaxRotation);
	}

	@Override
	protected void onInitializeParticle(final Particle pParticle, final float pRotation) {
		pParticle.setRotation(pRotation);
	}
}
