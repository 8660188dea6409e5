package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.BaseDoubleValueInitializer;

/**
 * Randomly initializes velocity in a given range of magnitude and angle
 */
public class RadialVelocityInitializer extends BaseDoubleValueInitializer {

	/**
	 * Fixed velocity initializer
	 */
	public RadialVelocityInitializer(final float pVelocity, final float pAngle){
		// With min equal to max, every particle gets exactly this speed and heading.
		this(pVelocity, pVelocity, pAngle, pAngle);
	}
	
	/**
	 * Randomly select velocity and angle in given range
	 * @param pMinVelocity minimum speed of particle emitted
	 * @param pMaxVelocity maximum speed of particle emitted
	 * @param pMinAngle minimum direction particle is emitted, in degrees
	 * @param pMaxAngle maximum direction particle is emitted, in degrees
	 */
	public RadialVelocityInitializer(final float pMinVelocity, final float pMaxVelocity, final float pMinAngle, final float pMaxAngle) {
		super(pMinVelocity, pMaxVelocity, pMinAngle, pMaxAngle);
	}

	@Override
	protected void onInitializeParticle(Particle pParticle, float pVelocity, float pAngle) {
		// The angle is in degrees, measured from the +x axis. For example, speed 160 at 135
		// degrees gives about (-113.1, 113.1).
		float velX = (float) (pVelocity * Math.cos(Math.toRadians(pAngle)));
		float velY = (float) (pVelocity * Math.sin(Math.toRadians(pAngle)));
		pParticle.getPhysicsHandler().setVelocity(velX, velY);
	}

}
