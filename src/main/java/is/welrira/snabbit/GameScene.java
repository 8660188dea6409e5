/*
 * Root game scene. The constructor zooms the camera by GameVars.scale, attaches the backdrop and
 * then the shared world, and layers a HUDScene on top as its child scene. startNewRound replaces
 * the Run entity with a fresh one, reattaches particles and prepares the world with the given
 * level.
 */
package is.welrira.snabbit;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.world.Backdrop;
import is.welrira.snabbit.world.Level;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameScene extends Scene {
	
	
	private Backdrop bgSprite;
	
	
	
	public GameScene(TextureRegion backDropTextureRegion){
		GameVars.camera.setZoomFactor(GameVars.scale);
		
		bgSprite = new Backdrop(backDropTextureRegion);
		attachChild(bgSprite);
		attachChild(GameVars.world);
		
		setChildScene(new HUDScene());
		
	}
	
	public void startNewRound(Level level){			
		Run oldRun = GameVars.run;
		Run run = new Run();
		// Removes the previous run found in GameVars.run, so only the newly created Run stays in
		// this scene's children.
		detachChild(oldRun);
		
		attachChild(run);
	
		GameVars.particleManager.detachParticles(this);
		GameVars.particleManager.attachParticles(this);
		//remeber to attach last so that particles are drawn above run.
		
		
		GameVars.world.prepareWithLevel(level);
		
	}
}
