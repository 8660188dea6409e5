/*
 * Builds the pooled goal particle systems, which drift pale yellow circles up or down over a
 * block-sized area while they grow and fade out. ParticleSystemPool attaches a system when it is
 * handed out and detaches it on recycle, so this class only supplies new instances.
 */
package is.welrira.snabbit.particles;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.world.TextureLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GoalParticlePool extends ParticleSystemPool {

	private TextureRegion circleTextureRegion;

	public GoalParticlePool(TextureRegion circle) {
		this.circleTextureRegion = circle;
	}
	
	@Override
	protected ParticleSystem onAllocatePoolItem() {
		float scale = GameVars.textureResolution;
		// goal particle system	
		float blockSize = TextureLib.ROCK.getTextureRegion().getWidth();
		// The centre is at half a rock block and the size is one block, so in local coordinates
		// the emitter covers the square from 0 to the block width.
		RectangleParticleEmitter goalParticleEmitter = new RectangleParticleEmitter(blockSize/2, blockSize/2, blockSize, blockSize);
		// Emits 10 particles a second, with at most 40 alive.
		ParticleSystem goalPS = new ParticleSystem(goalParticleEmitter, 10, 10,
				40, circleTextureRegion);

		goalPS.addParticleInitializer(new BlendInitializer(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		goalPS.addParticleInitializer(new VelocityInitializer(0, 0, -40*scale, 40*scale));
		goalPS.addParticleModifier(new ExpireModifier(0.5f, 0.9f)); // remove after this time
		goalPS.addParticleInitializer(new ColorInitializer(1, 1, 0.8541667f, 0.8541667f, 0.47916666f, 0.47916666f));
		goalPS.addParticleModifier(new AlphaFinalModifier(0.77f, 0f)); // fade to transparent
		goalPS.addParticleModifier(new ScaleFinalModifier(scale*0.5f, scale*3));

		// Spawning starts off, so a freshly obtained system shows nothing until spawning is
		// enabled on it.
		goalPS.setParticlesSpawnEnabled(false);

		return goalPS;
	}


}
