package is.welrira.snabbit.world;

import is.welrira.snabbit.GameVars;

import java.util.Random;

import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A tiled background drifting at a fixed random velocity, batched with room for every tile drawn.
 */
public class Backdrop extends DynamicSpriteBatch {
	private TextureRegion mTextureRegion;

	private float offsetX;
	private float offsetY;

	private final static float MAX_SPEED = 5;

	private float speedX, speedY;

	private static Random rng = new Random();

	public Backdrop(final TextureRegion pTexture) {
		// The most tiles onUpdateSpriteBatch draws: two more than fill the screen each way, e.g.
		// 9 by 6 for a 128 tile on 800x480.
		super(pTexture.getTexture(), ((int) Math.ceil((float) GameVars.width / pTexture.getWidth()) + 2)
				* ((int) Math.ceil((float) GameVars.height / pTexture.getHeight()) + 2));

		this.mTextureRegion = pTexture;

		// Each component is uniform in [-5, 5) pixels per second.
		this.speedX = rng.nextFloat() * 2 * MAX_SPEED - MAX_SPEED;
		this.speedY = rng.nextFloat() * 2 * MAX_SPEED - MAX_SPEED;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		this.offsetX += this.speedX * pSecondsElapsed;
		this.offsetY += this.speedY * pSecondsElapsed;

		int width = this.mTextureRegion.getWidth();
		int height = this.mTextureRegion.getHeight();

		// keep the offsets within one tile so the pattern wraps seamlessly
		while (this.offsetX >= 0) {
			this.offsetX -= width;
		}
		while (this.offsetY >= 0) {
			this.offsetY -= height;
		}

		// Offsets end in [-size, 0). With width 64, offset 10 becomes -54.
		while (this.offsetX < -width) {
			this.offsetX += width;
		}
		while (this.offsetY < -height) {
			this.offsetY += height;
		}
	}

	@Override
	protected boolean onUpdateSpriteBatch() {
		float x = GameVars.camera.getMinX();
		float y = GameVars.camera.getMinY();

		final int width = this.mTextureRegion.getWidth();
		final int height = this.mTextureRegion.getHeight();

		// Tiles needed to cover the screen from the offset, plus one spare. For example, 480 wide,
		// offset -30, tile 64 gives ceil(510/64)+1 = 9.
		final int dupesInX = (int) Math.ceil((GameVars.width-this.offsetX)
				/ width) + 1;
		final int dupesInY = (int) Math.ceil((GameVars.height-this.offsetY) / height) + 1;

		for (int nrX = 0; nrX < dupesInX; nrX++) 
			
			for (int nrY = 0; nrY < dupesInY; nrY++)
				super.draw(this.mTextureRegion, nrX * width + (this.offsetX + x), height + (this.offsetY + y + nrY * height), width, -height);

		return true;
	}
}
