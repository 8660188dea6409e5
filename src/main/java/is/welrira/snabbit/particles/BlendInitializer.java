/*
 * Sets the given OpenGL source and destination blend factors on every particle as it spawns; the
 * systems here pass GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA for ordinary alpha blending.
 */
package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;

public class BlendInitializer implements IParticleInitializer {

	private int source;
	private int destination;
	
	public BlendInitializer(int source, int destination) {
		this.source = source;
		this.destination = destination;
	}
	
	@Override
	public void onInitializeParticle(Particle pParticle) {
		pParticle.setBlendFunction(source, destination);
	}

}
