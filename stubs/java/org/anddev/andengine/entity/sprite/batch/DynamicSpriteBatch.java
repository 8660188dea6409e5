// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.sprite.batch;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Sprites of one texture drawn in one batch, refilled by onUpdateSpriteBatch on every draw.
 * The draw calls go nowhere: there is no renderer. Like the engine's batch, draw refuses a sprite
 * past the capacity in one pass.
 */
public abstract class DynamicSpriteBatch extends Entity {
	private final int mCapacity;
	private int mIndex;

	public DynamicSpriteBatch(final ITexture pTexture, final int pCapacity) {
		this.mCapacity = pCapacity;
	}

	protected abstract boolean onUpdateSpriteBatch();

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.mIndex = 0;
		this.onUpdateSpriteBatch();
		super.onManagedDraw(pGL, pCamera);
	}

	public void draw(final TextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight) {
		if(this.mIndex == this.mCapacity) {
			throw new IllegalStateException("The batch is full at its capacity of " + this.mCapacity + " sprites");
		}
		this.mIndex++;
	}

	/**
	 * Empty in this stub, so sprites given this way are not counted toward the capacity that draw
	 * checks; AndEngine's version adds the sprite to the batch buffers and counts it.
	 */
	protected void drawWithoutChecks(final TextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight, final float pScaleX, final float pScaleY) {
	}

	protected void drawWithoutChecks(final TextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight, final float pRotation, final float pScaleX, final float pScaleY) {
	}
}
