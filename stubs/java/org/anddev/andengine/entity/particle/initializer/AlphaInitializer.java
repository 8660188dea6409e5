// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaInitializer extends BaseSingleValueInitializer {
	public AlphaInitializer(final float pMinAlpha, final float pMaxAlpha) {
		super(pMinAlpha, pMaxAlpha);
	}

	@Override
	protected void onInitializeParticle(final Particle pParticle, final float pAlpha) {
		pParticle.setAlpha(pAlpha);
	}
}
