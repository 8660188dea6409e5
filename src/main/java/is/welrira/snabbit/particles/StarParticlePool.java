/*
 * Builds the pooled star-block systems: small bursts of yellow stars that shoot outward, are
 * pulled back, and fade over exactly one second. ParticleSystemPool handles attaching and
 * detaching; unlike the goal pool, spawning is not switched off when a system is created.
 */
package is.welrira.snabbit.particles;

import is.welrira.snabbit.GameVars;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class StarParticlePool extends ParticleSystemPool {
	
	private TextureRegion starTexture;

	public StarParticlePool(TextureRegion starTexture) {
		this.starTexture = starTexture;
	}
	
	@Override
	protected ParticleSystem onAllocatePoolItem() {
		float scale = GameVars.textureResolution;
		
		CircleParticleEmitter starBlockParticleEmitter = new CircleParticleEmitter(0f, 0f, 3f);
		// Spawns 5 stars a second, with at most 80 alive.
		ParticleSystem starBlockPS = new ParticleSystem(starBlockParticleEmitter, 5f, 5f, 80, starTexture);

		starBlockPS.addParticleInitializer(new BlendInitializer(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		starBlockPS.addParticleModifier(new ExpireModifier(1.0f, 1.0f));
		starBlockPS.addParticleInitializer(new RadialVelocityInitializer(100*scale, 100*scale, 0, 360)); // explode radially
		// A constant pull against the launch direction: with textureResolution 1, a star sits
		// roughly 100t − 100t² units out, peaking at 25 units after 0.5 s and back at the emitter
		// at 1 s, its death time.
		starBlockPS.addParticleInitializer(new ScalarAccelerationInitializer(-200*scale));
		starBlockPS.addParticleInitializer(new ColorInitializer(1, 1, 0.7525001f, 0.8724999f, 0.44f, 0.44f));
		starBlockPS.addParticleModifier(new AlphaFinalModifier(1f, 0.2f));
		starBlockPS.addParticleInitializer(new ScaleInitializer(scale*1.0f, scale*2.0f));
		
		return starBlockPS;
	}

	
}
