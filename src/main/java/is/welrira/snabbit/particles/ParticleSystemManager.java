/*
 * Sets up the game's particle effects. It loads the particle images into one texture atlas, then
 * builds the gem and star burst systems, the goal and star-block pools and a growing set of
 * acceleration field systems, and hangs them on one entity. Calls must go loadParticles, then
 * createParticleSystems, then attachParticles: the systems need the texture regions, and extra
 * acceleration systems are later added to the last attached entity. Bursts move a shared emitter
 * and spawn a fixed count, while pooled and acceleration systems are handed out and taken back in
 * recycleAll.
 */
package is.welrira.snabbit.particles;

import android.content.Context;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.util.FixedSizeArray;
import is.welrira.snabbit.world.TextureLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystemManager {

	private TextureRegion particleTextureRegion; 

	private TextureRegion gemTextureRegion;
	private TextureRegion starTextureRegion;
	private TextureRegion blockTextureRegion;
	private TextureRegion circleTextureRegion;
	private TextureRegion diamondTextureRegion;
	private TextureRegion glowTextureRegion;
	private TextureRegion heartTextureRegion;
	private TextureRegion scoreStarTextureRegion;
	private TextureRegion sparkTextureRegion;
	private TextureRegion starsTextureRegion;
	private TextureRegion debrisTextureRegion; 
	
	/**
	 * A single 256 by 64 atlas holds every particle image side by side along its top row, so each
	 * x offset below must leave room for the previous image's width.
	 */
	private BitmapTextureAtlas bitmapTextureAtlas;

	
	// gem combo
	private BaseParticleEmitter gemParticleEmitter;	
	private ParticleSystem gemPS;

	// star burst
	private CircleParticleEmitter starParticleEmitter;
	private ParticleSystem starPS;
	
	private StarParticlePool starBlockPool;
	private GoalParticlePool goalPSPool;

	// acceleration
	private RectangleParticleEmitter accelParticleEmitter;
	/**
	 * Acceleration systems in creation order; entries below currentAccelSystem are handed out, and
	 * the rest are free.
	 */
	private FixedSizeArray<ParticleSystem> accelPSs;
	
	/**
	 * The entity given to the last attachParticles call; systems that getAccelParticleSystem
	 * creates on demand are attached to it.
	 */
	private Entity lastAttachee;
	private int currentAccelSystem;
	
	public void loadParticles(Context context) {

		// load atlas

		bitmapTextureAtlas = new BitmapTextureAtlas(256, 64);
		// The factory keeps this base path statically, so it also applies to later asset loads
		// elsewhere until it is set again.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("particles/");

		gemTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "gem.png", 0, 0);
		starTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "star.png", 8, 0);
		blockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "block.png", 16, 0);
		circleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "circle.png", 25, 0);
		diamondTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "diamond_particle.png", 40, 0);
		glowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "glow.png", 56, 0);
		heartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "particle-heart.png", 120, 0);
		particleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "particleTexture.png", 136, 0);
		scoreStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "scorestar_explosion2.png", 144, 0);
		sparkTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "spark.png", 153, 0);
		starsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "stars.png", 185, 0);
		debrisTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, context, "debris.png", 194, 0);

		
		GameVars.activity.getEngine().getTextureManager().loadTexture(bitmapTextureAtlas);
	}
	
	/**
	 * Must run after loadParticles, since every system and pool takes one of the texture regions
	 * created there.
	 */
	public void createParticleSystems() {

		createGemParticleSystem();
		createStarParticleSystem();

		goalPSPool = new GoalParticlePool(circleTextureRegion);
		
		starBlockPool = new StarParticlePool(starTextureRegion);
		
		// acceleration field
		accelPSs = new FixedSizeArray<ParticleSystem>(100);
		for (int i = 0; i < 20; i++)
		    accelPSs.add(createAccelerationFieldParticleSystem());
	}

	private void createGemParticleSystem() {
		float scale = GameVars.textureResolution;

		// Gem icon particle system
		gemParticleEmitter = new CircleParticleEmitter(0, 0, 3);
		gemPS = new ParticleSystem(gemParticleEmitter, 60, 60, 40, gemTextureRegion);
		gemPS.addParticleModifier(new ExpireModifier(0.3f, 1.1f));
		gemPS.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		gemPS.addParticleInitializer(new AlphaInitializer(0.22250652f, 0.90281904f));
		gemPS.addParticleModifier(new AlphaModifier(0.56f, 1, 0, 1));
		// Each axis gets a random velocity within ±600 × textureResolution.
		gemPS.addParticleInitializer(new VelocityInitializer(-600*scale, 600*scale, -600*scale, 600*scale));
		// Must follow the velocity initializer, because it reads each particle's velocity and sets
		// a 500-unit acceleration against it, slowing the particle down.
		gemPS.addParticleInitializer(new ScalarAccelerationInitializer(-500*scale));
		gemPS.addParticleInitializer(new ColorInitializer(0.3125f, 0.3125f, 0.7525f, 0.8725f, 1, 1));
		gemPS.addParticleInitializer(new ScaleInitializer(scale*1.0f, scale*2.0f));
		// Regular spawning stays off; showGemCombo emits fixed bursts with spawnParticles instead.
		gemPS.setParticlesSpawnEnabled(false);
	}

	private void createStarParticleSystem() {
		float scale = GameVars.textureResolution;

		starParticleEmitter = new CircleParticleEmitter(0f, 0f, 3f);
		starPS = new ParticleSystem(starParticleEmitter, 60, 60, 80, starTextureRegion);

		starPS.addParticleInitializer(new BlendInitializer(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		// Every star lives exactly 1 second, the span over which AlphaFinalModifier fades it from
		// 1 to 0.2.
		starPS.addParticleModifier(new ExpireModifier(1.0f, 1.0f));
		starPS.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		starPS.addParticleInitializer(new ColorInitializer(1, 1, 0.7525001f, 0.8724999f, 0.44f, 0.44f));
		starPS.addParticleModifier(new AlphaFinalModifier(1.0f, 0.2f));
		starPS.addParticleInitializer(new ScaleInitializer(scale*1.0f, scale*2.0f));
		// Speed is 600 to 1000 times textureResolution in any direction, so stars fly out in a
		// ring around the burst point.
		starPS.addParticleInitializer(new RadialVelocityInitializer(600*scale, 1000*scale, 0, 360)); // explode radially
		starPS.addParticleModifier(new DragModifier(1.5f));
		
		starPS.setParticlesSpawnEnabled(false);
	}


	/**
	 * Each call makes a new emitter and overwrites accelParticleEmitter, so that field only refers
	 * to the most recently built system's emitter.
	 */
	private ParticleSystem createAccelerationFieldParticleSystem () {
		float blockSize = TextureLib.ROCK.getTextureRegion().getWidth();
		// Centred in a rock block and half its width and height, so particles start from the
		// middle of the block.
		accelParticleEmitter = new RectangleParticleEmitter(blockSize/2, blockSize/2, blockSize/2, blockSize/2);
		ParticleSystem accelPS = new ParticleSystem(accelParticleEmitter, 5, 10, 40, circleTextureRegion);

		accelPS.addParticleInitializer(new BlendInitializer(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		// Fixed speed 160 at 135 degrees gives a velocity of about (-113, 113); unlike the other
		// systems, it is not multiplied by textureResolution.
		accelPS.addParticleInitializer(new RadialVelocityInitializer(160, 135));

		accelPS.addParticleModifier(new ExpireModifier(0.1f, 0.5f));
		accelPS.addParticleInitializer(new ScaleInitializer(0.4f,0.7f));
		// set color over time
		accelPS.addParticleModifier(new ColorModifier(0, 0.5f, 0, 0.5f, 0, 0.5f, 0, 0.1f));
		// Alpha falls from 1 to 0.3125 across each particle's 0.1 to 0.5 second life.
		accelPS.addParticleModifier(new AlphaFinalModifier(1, 0.3125f));
		accelPS.setParticlesSpawnEnabled(false);
		return accelPS;
	}

	/**
	 * Attach particle system entities
	 * @param attachee Drawable the particle system is attached to
	 */
	public void attachParticles(Entity attachee) {
		attachee.attachChild(gemPS);
		attachee.attachChild(starPS);
		// The pools only record the entity here; their handed-out systems move onto it, and later
		// ones attach when obtained.
		goalPSPool.setAttachee(attachee);
		starBlockPool.setAttachee(attachee);
		for ( int i = 0; i < accelPSs.getCount(); i++)
			attachee.attachChild(accelPSs.get(i));
		lastAttachee = attachee;
	}
	
	/**
	 * Removes only the directly held systems; pooled systems stay where they are and lastAttachee
	 * is unchanged.
	 */
	public void detachParticles(Entity attachee) {
		attachee.detachChild(gemPS);
		attachee.detachChild(starPS);
		for ( int i = 0; i < accelPSs.getCount(); i++)
			attachee.detachChild(accelPSs.get(i));
	}
	
	public void showGemCombo(float x, float y, float duration) {
		// Shifts the burst by half a block on each axis: with blockSize 32, (64, 96) becomes (80,
		// 112).
		gemParticleEmitter.setCenter(GameVars.blockSize/2 + x, GameVars.blockSize/2 + y);
		gemPS.spawnParticles(20);
	}

	public void starBurst(float x, float y) {
		starParticleEmitter.setCenter((GameVars.blockSize/2) + x, (GameVars.blockSize/2) + y);
		starPS.spawnParticles(40);
	}

	/**
	 * The pool attaches the system to the current attachee if it has no parent; return it through
	 * recycleGoalParticleSystem.
	 */
	public ParticleSystem getGoalParticleSystem() {
		return goalPSPool.obtainPoolItem();
	}
	
	public void recycleGoalParticleSystem(ParticleSystem ps) {
		goalPSPool.recyclePoolItem(ps);
	}

		
	/**
	 * Hands out prebuilt acceleration systems in order, and builds and attaches a new one when all
	 * are in use. Example: with 20 systems and the counter at 20, a 21st is added at index 20 and
	 * returned, and the counter becomes 21. Needs attachParticles to have run, because new systems
	 * go to lastAttachee.
	 */
	public ParticleSystem getAccelParticleSystem() {
		// check if accel PS can be supplied
		if (currentAccelSystem >= accelPSs.getCount()) {
			// accel particle system not available - create more 
			ParticleSystem ps =  createAccelerationFieldParticleSystem();
			accelPSs.add(ps);
			attach(ps);
			// set the counter to the last item in the array
			currentAccelSystem = accelPSs.getCount() - 1;
		}
		return accelPSs.get(currentAccelSystem++);
	}
	
	public ParticleSystem getStarBlockParticleSystem() {
		return starBlockPool.obtainPoolItem();
	}
	
	public void recycleStarParticleSystem(ParticleSystem ps) {
		starBlockPool.recyclePoolItem(ps);
	}
	
	private void attach(ParticleSystem particleSystem) {
		lastAttachee.attachChild(particleSystem);

	}

	private void recycleStar() {
		starBlockPool.recycleAll();
	}
	
	/**
	 * Only systems below the counter were handed out, so only those are switched off; they stay
	 * attached and are reused from index 0 on the next request.
	 */
	private void stopAccelSpawning() {
		Object[] accelRaw = accelPSs.getArray();
		for (int i = 0; i < currentAccelSystem; i++) {
			ParticleSystem ps  = (ParticleSystem) accelRaw[i];
		    	ps.setParticlesSpawnEnabled(false);
		}
		currentAccelSystem = 0;
	}
	
	private void recycleGoals() {
		goalPSPool.recycleAll();
	}
	
	/**
	 * Returns every obtained star-block and goal system to its pool and frees all acceleration
	 * systems; the gem and star burst systems are left as they are.
	 */
	public void recycleAll() {
		recycleStar();
		stopAccelSpawning();
		recycleGoals();
	}
}
