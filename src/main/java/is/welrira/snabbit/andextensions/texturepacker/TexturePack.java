/*
 * Holds a texture together with its region library so the two travel as one value. The constructor
 * stores both references without checks, and the getters return them unchanged.
 */
package is.welrira.snabbit.andextensions.texturepacker;

import org.anddev.andengine.opengl.texture.ITexture;

 public class TexturePack {
        /**
         * Both fields are final, so a pack's pairing cannot change after construction.
         */
        private final ITexture mTexture;
        private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

        public TexturePack(final ITexture pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
                this.mTexture = pTexture;
                this.mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
        }

        public ITexture getTexture() {
                return this.mTexture;
        }

        public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
                return this.mTexturePackTextureRegionLibrary;
        }
}
