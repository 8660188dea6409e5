/*
 * Scene without a background that re-anchors itself to the camera's minimum Y on every update, so
 * its children stay fixed on screen.
 */
package is.welrira.snabbit;

import org.anddev.andengine.entity.scene.Scene;

public class FixedScene extends Scene {
	public FixedScene(){
		setBackgroundEnabled(false);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		//translate along with camera
		setPosition(0f, GameVars.camera.getMinY());
	}
	
	
}
