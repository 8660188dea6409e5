/*
 * Gives each new particle an acceleration of fixed magnitude along its current velocity, so a
 * negative value slows it down. It must be added after the initializer that sets velocity.
 */
package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.BaseSingleValueInitializer;

public class ScalarAccelerationInitializer extends BaseSingleValueInitializer {

	public ScalarAccelerationInitializer(final float pValue) {
		this(pValue, pValue);
	}
	
	public ScalarAccelerationInitializer(final float pMinValue, final float pMaxValue) {
		super(pMinValue, pMaxValue);
	}

	@Override
	protected void onInitializeParticle(Particle pParticle, float pAccel) {
		// find particle direction based on velocity
		float dirX = pParticle.getPhysicsHandler().getVelocityX();
		float dirY = pParticle.getPhysicsHandler().getVelocityY();
		final float dirLen = (float)Math.sqrt((dirX*dirX) + (dirY*dirY));

		// normalize particle direction
		float accelX = pAccel*dirX/dirLen;
		// Example: a velocity of (300, 400) has length 500, so an acceleration of -500 gives
		// (-300, -400).
		float accelY = pAccel*dirY/dirLen;

		pParticle.getPhysicsHandler().setAcceleration(accelX, accelY);
	}
}
