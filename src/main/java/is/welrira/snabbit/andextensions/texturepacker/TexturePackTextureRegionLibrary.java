/*
 * Maps integer ids to the TextureRegions of one spritesheet; the loader fills it through put and
 * callers read it through get.
 */
package is.welrira.snabbit.andextensions.texturepacker;

import android.util.SparseArray;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The regions of one spritesheet by their id; an unknown id gives null.
 */
public class TexturePackTextureRegionLibrary {
        private final SparseArray<TextureRegion> mTextureRegions = new SparseArray<TextureRegion>();

        /**
         * An id put twice keeps only the last region.
         */
        public void put(final int pID, final TextureRegion pTextureRegion) {
                this.mTextureRegions.put(pID, pTextureRegion);
        }

        public TextureRegion get(final int pID) {
                return this.mTextureRegions.get(pID);
        }
}
