/*
 * Follows the snake: each update it eases its horizontal center toward the snake head at a rate
 * set by run speed, and sets its vertical center from the snake's cameraY, cameraYOffset and a
 * fixed share of screen height. Its scene matrix is a perspective projection placed so the
 * camera's height fills the view at z = 0.
 */
package is.welrira.snabbit.gamelogic;

import android.opengl.GLU;

import is.welrira.snabbit.GameVars;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.opengl.util.GLHelper;

public class SnakeCamera extends ZoomCamera {

	private static final int MAX_SPEED = 30;
	// where on the screen the snake is locked
	private static final float extraYPercent = 0.22f;
	private float staticExtraYPos;
	private static final float centerAreaX = 0.1f;
	private float speed;
  
	private double horizontalSpeed;
	private double horizontalSpeedTarget;

	public SnakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		this.setZClippingPlanes(-100, 100);
	}

	private void applyRotation(final GL10 pGL, final float pRotationCenterX, final float pRotationCenterY,
		final float pAngle) {
		pGL.glTranslatef(pRotationCenterX, pRotationCenterY, 0);
		pGL.glRotatef(pAngle, 1, 0, 0);
		pGL.glTranslatef(-pRotationCenterX, -pRotationCenterY, 0);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);

		final Run run = GameVars.run;
		// Recomputed each frame; for example, height 800 and scale 1 give 176.
		staticExtraYPos = (GameVars.height / GameVars.scale) * extraYPercent;

		if (run != null && run.snake != null && !run.snake.dead && !run.endAnimation && !run.ended) {

			final Snake snake = run.snake;
			final int speed = run.getSpeed();

			float snakeX, panRate;
			snakeX = snake.head.getX();
			// influence by speed only
			panRate = -((speed - 2) * 2) + 19 + ((Snake.MAGIC) - speed) * Snake.MAGIC / 9;
			// this will be used to see if we are close to the center
			final float distance = 15.0f * GameVars.scale;
			// horizontal offset between the camera and the snake head
			float diff = this.getCenterX() - snakeX;
			// if within "center distance", do not do anything
			if (Math.abs(diff) < distance) {
				diff = 0;
			}
			if (diff > distance) {
				diff -= GameVars.scale * 10f;
			}
			if (diff < -distance) {
				diff += GameVars.scale * 10f;
			}
			// move camera towards the snake, damped by the pan rate
			snakeX = this.getCenterX();
			// Moves a fraction of the gap toward the head each frame: with scale 1, a gap of 40
			// becomes 30, and panRate 30 moves 1 unit.
			snakeX -= diff / (GameVars.scale * panRate);

			setCenter(snakeX, snake.cameraY + snake.cameraYOffset + staticExtraYPos);
		} else {
			if (speed < MAX_SPEED) {
				speed += pSecondsElapsed * 6f;
			}
			horizontalSpeed = horizontalSpeedTarget = 0;
			setCenter(this.getCenterX(), this.getCenterY());
		}

	}

	public void resetPos() {
		setCenter(getWidth() / 2.0f + GameVars.blockSize / 2, 0);
	}

	public float getStaticExtraY() {
		return staticExtraYPos;
	}

	@Override
	public void onApplySceneMatrix(final GL10 pGL) {
		GLHelper.disableCulling(pGL);

		final float fovy = 60; // FOV in degrees
		final float fovyRadians = ((fovy / 180.0f) * 3.1415927f);
		final float aspectRatio = getWidth() / getHeight();
		// Eye distance at which a 60° vertical field spans exactly the camera height at z = 0:
		// height 480 gives 240 / tan(30°) ≈ 416.
		final float eyeZ = (getHeight() / 2.0f) / (float) Math.tan(fovyRadians / 2.0f);
		final float zNear = eyeZ / 10;
		final float zFar = eyeZ * 10;

		GLHelper.setProjectionIdentityMatrix(pGL);

		GLU.gluPerspective(pGL, fovy, aspectRatio, zNear, zFar);
		GLU.gluLookAt(pGL, 0, 0, eyeZ,
				0, 0, 0,
				0, 1, 0);
		pGL.glTranslatef(-this.getCenterX(), -this.getCenterY(), 0);
		// Rotates about the X axis through the bottom edge; with angle 0 the view stays upright.
		applyRotation(pGL, this.getCenterX(), this.getMinY(), -0.0f);

	}
}
