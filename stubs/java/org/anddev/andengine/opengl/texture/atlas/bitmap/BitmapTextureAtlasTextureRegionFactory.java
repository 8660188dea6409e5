// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Places asset images into atlases. A region takes the size of its image; an image that is
 * missing, unreadable or does not fit the atlas at the given place is refused.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(path);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + path, e);
		}
		if(options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		if(pTexturePositionX < 0 || pTexturePositionY < 0 || pTexturePositionX + options.outWidth > pBitmapTextureAtlas.getWidth() || pTexturePositionY + options.outHeight > pBitmapTextureAtlas.getHeight()) {
			throw new IllegalArgumentException(path + " does not fit the atlas at " + pTexturePositionX + "," + pTexturePositionY);
		}
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, options.outWidth, options.outHeight);
	}
}
