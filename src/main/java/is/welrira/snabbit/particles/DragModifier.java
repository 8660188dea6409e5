package is.welrira.snabbit.particles;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Modifies acceleration to simulate drag on the particle, as a function of velocity
 */
public class DragModifier implements IParticleModifier {
	private float coefficient;
	
	public DragModifier(float coefficient) {
		this.coefficient = coefficient;
	}
	
	@Override
	public void onInitializeParticle(Particle pParticle) {
	}

	/**
	 * Linear drag: the acceleration is the velocity scaled by minus the coefficient.
	 */
	@Override
	public void onUpdateParticle(Particle pParticle) {
		PhysicsHandler ph = pParticle.getPhysicsHandler();
		// compute velocity as magnitude squard 
		float velX = ph.getVelocityX();
		float velY = ph.getVelocityY();
		float speedsqrd = velX*velX + velY*velY;
		float speed = (float) Math.sqrt(speedsqrd);
		
		// simulate drag due to velocity
		if (speedsqrd == 0) {
			 // A particle at rest gets no acceleration.
			 ph.setAcceleration(0f);
		} else {
			float accel = this.coefficient*(speedsqrd*speedsqrd);
			float accelX = (-accel * velX)/speed;
			float accelY = (-accel * velY)/speed;
			// For example, a coefficient of 1.5 and a velocity of (600, 0) give an acceleration of
			// (-900, 0).
			ph.setAcceleration(-this.coefficient*velX, -this.coefficient*velY);
		}
		
	}

}
