/*
 * Overlay scene that relies entirely on FixedScene to stay pinned to the camera's minimum Y.
 */
package is.welrira.snabbit;

public class HUDScene extends FixedScene {
	
	private SRText scoreText;
	private int lastScore;
	public HUDScene() {
		super();
		
		
		
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
	
}
