// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.engine.camera;

/**
 * A camera that shows 1/zoom of its size around its centre.
 */
public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
	}

	@Override
	public float getWidth() {
		return super.getWidth() / this.mZoomFactor;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / this.mZoomFactor;
	}

	@Override
	public float getMinX() {
		return this.getCenterX() - this.getWidth() * 0.5f;
	}

	@Override
	public float getMaxX() {
		return this.getCenterX() + this.getWidth() * 0.5f;
	}

	@Override
	public float getMinY() {
		return this.getCenterY() - this.getHeight() * 0.5f;
	}

	@Override
	public float getMaxY() {
		return this.getCenterY() + this.getHeight() * 0.5f;
	}
}
