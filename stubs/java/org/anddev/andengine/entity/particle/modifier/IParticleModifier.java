// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

/**
 * Initializes a new particle, then changes it on every update.
 */
public interface IParticleModifier extends IParticleInitializer {
	public void onUpdateParticle(final Particle pParticle);
}
