/*
 * Builds a TexturePack from an XML description in the assets. loadFromAsset parses the root
 * element and checks the image's real size against the declared width and height. It then makes
 * one BitmapTextureAtlas of that size and cuts a TextureRegion from it for each textureregion
 * element, filed by id in a TexturePackTextureRegionLibrary. Both asset paths are relative to the
 * base path given at construction. Any failure on the way, from a missing asset to a bad number or
 * an out-of-range region, reaches the caller as one TexturePackParseException.
 */
package is.welrira.snabbit.andextensions.texturepacker;

import android.content.Context;
import android.graphics.BitmapFactory;

import is.welrira.snabbit.andextensions.texturepacker.exception.TexturePackParseException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a spritesheet description from the assets under its base path:
 * <pre>
 * &lt;texture file="sheet.png" width="1024" height="1024"&gt;
 *     &lt;textureregion id="2" x="0" y="0" width="64" height="64"/&gt;
 * &lt;/texture&gt;
 * </pre>
 * The texture takes the size of its image, which must match the description, and every region
 * must lie inside it.
 */
public class TexturePackLoader {
        /**
         * Prefix put before both the description path and the image file name; it is concatenated
         * as is, so it must carry its own trailing separator if one is needed.
         */
        private final String mAssetBasePath;

        public TexturePackLoader(final Context pContext, final String pAssetBasePath) {
                this.mAssetBasePath = pAssetBasePath;
        }

        public TexturePack loadFromAsset(final Context pContext, final String pAssetPath) throws TexturePackParseException {
                try {
                        final Element texture = parse(pContext.getAssets().open(this.mAssetBasePath + pAssetPath));
                        final int width = Integer.parseInt(texture.getAttribute("width"));
                        final int height = Integer.parseInt(texture.getAttribute("height"));
                        final BitmapFactory.Options image = new BitmapFactory.Options();
                        // Only the bounds are decoded: outWidth and outHeight are filled and no
                        // pixels are loaded, so the size check costs no bitmap memory.
                        image.inJustDecodeBounds = true;
                        final InputStream in = pContext.getAssets().open(this.mAssetBasePath + texture.getAttribute("file"));
                        try {
                                BitmapFactory.decodeStream(in, null, image);
                        } finally {
                                in.close();
                        }
                        // A mismatch fails the load before any atlas exists; for example a 512x512
                        // image described as 1024x1024 ends here.
                        if(image.outWidth != width || image.outHeight != height) {
                                throw new IllegalArgumentException("Texture " + texture.getAttribute("file") + " is " + image.outWidth + "x" + image.outHeight + ", not " + width + "x" + height);
                        }
                        final BitmapTextureAtlas atlas = new BitmapTextureAtlas(width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
                        final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
                        // getElementsByTagName finds textureregion elements at any depth under the
                        // root, in document order.
                        final NodeList regions = texture.getElementsByTagName("textureregion");
                        for(int i = 0; i < regions.getLength(); i++) {
                                final Element region = (Element)regions.item(i);
                                final int x = Integer.parseInt(region.getAttribute("x"));
                                final int y = Integer.parseInt(region.getAttribute("y"));
                                final int w = Integer.parseInt(region.getAttribute("width"));
                                final int h = Integer.parseInt(region.getAttribute("height"));
                                // The right and bottom edges may be reached but not passed: in a
                                // 1024-wide texture x=960 with w=64 ends exactly at 1024 and
                                // passes, while x=961 gives 1025 and throws.
                                if(x < 0 || y < 0 || x + w > width || y + h > height) {
                                        throw new IllegalArgumentException("Region " + region.getAttribute("id") + " lies outside the texture");
                                }
                                // A repeated id replaces the earlier region in the library, so the
                                // last one in document order wins.
                                library.put(Integer.parseInt(region.getAttribute("id")), new TextureRegion(atlas, x, y, w, h));
                        }
                        return new TexturePack(atlas, library);
                } catch (final Exception e) {
                        throw new TexturePackParseException("Could not load " + this.mAssetBasePath + pAssetPath, e);
                }
        }

        /**
         * Returns the root element of the parsed document and closes the stream whether or not
         * parsing succeeds.
         */
        private static Element parse(final InputStream pInputStream) throws Exception {
                try {
                        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pInputStream).getDocumentElement();
                } finally {
                        pInputStream.close();
                }
        }
}
