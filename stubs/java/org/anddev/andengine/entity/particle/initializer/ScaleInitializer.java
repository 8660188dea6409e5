// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleInitializer extends BaseSingleValueInitializer {
	public ScaleInitializer(final float pScale) {
		super(pScale, pScale);
	}

	public ScaleInitializer(final float pMinScale, final float pMaxScale) {
		super(pMinScale, pMaxScale);
	}

	@Override
	protected void onInitializeParticle(final Particle pParticle, final float pScale) {
		pParticle.setScale(pScale);
	}
}
