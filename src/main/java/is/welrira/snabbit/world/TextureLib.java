/*
 * Enumerates block and sprite kinds, each tying a texture-pack index to up to two block ids and a
 * hit-point value. Construction registers each constant in GameVars.blockMap under both its ID,
 * used by generated tracks, and its staticID, used by static map digits. getBlockType resolves
 * either kind back to a constant, falling back to NONE. Regions come from a library injected
 * through setTextureRegionLibrary, with a random variant for kinds that have several.
 */
package is.welrira.snabbit.world;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackTextureRegionLibrary;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public enum TextureLib {

    BLUEGEM(new int[]{2, 3, 4, 5}, 3000, -1, 4),
    CLOUD0(6),
    CLOUD1(7),
    DIAMOND(8),
    DIAMONDSLOT(9),
    DIRT(new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19}, 2200, 1, 3),
    GOAL(85, -1, -1, 7),
    HELP(20),
    LIFE(21, -1, -1, 6),
    MESH(22),
    METAL(new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31}, 2000, 1000, 1),
    MILESTONE(32),
    NONE(33),
    ROCK(new int[]{34, 35, 36, 37, 38, 39, 40, 41, 42, 43}, 2120, 2, 2),
    SLOWDOWN(44, -1, -1, 11),
    SNABBIT_BODY_DARK0(45),
    SNABBIT_BODY_DARK1(46),
    SNABBIT_BODY_DARK2(47),
    SNABBIT_BODY_DARK3(48),
    SNABBIT_BODY_LIGHT0(49),
    SNABBIT_BODY_LIGHT1(50),
    SNABBIT_BODY(51),
    SNABBIT_EYELID_00(52),
    SNABBIT_EYELID_01(53),
    SNABBIT_EYELID_02(54),
    SNABBIT_EYELID_03(55),
    SNABBIT_EYELID_04(56),
    SNABBIT_EYELID_05(57),
    SNABBIT_EYELID_06(58),
    SNABBIT_EYELID_07(59),
    SNABBIT_EYELID_08(60),
    SNABBIT_EYELID_09(61),
    SNABBIT_EYELID_10(62),
    SNABBIT_HEAD_BG(63),
    SNABBIT_HEAD_CHEW_00(64),
    SNABBIT_HEAD_CHEW_01(65),
    SNABBIT_HEAD_CHEW_02(66),
    SNABBIT_HEAD_GAPE(67),
    SNABBIT_HEAD_SWALLOW_00(68),
    SNABBIT_HEAD_SWALLOW_01(69),
    SNABBIT_HEAD_SWALLOW_02(70),
    SNABBIT_HEAD(71),
    SNABBIT_IRIS_BLUE(72),
    SNABBIT_IRIS(73),
    SNABBIT_JAW(74),
    SNABBIT_TAIL(75),
    SPEEDUP(76, 6000, -1, 10),
    STAR(77, -1, -1, 8),
    STAR1(78),
    STAR10(79),
    STAR11(80),
    STAR12(81),
    STAR2(82),
    STAR3(83),
    STAR4(84),
    STAR5(85),
    STAR6(86),
    STAR7(87),
    STAR8(88),
    STAR9(89);
    private int textureID;
    public int staticID;
    private int[] randomIds;
    public int hp;
    public int ID;
    public static ITexture spriteSheet;
    private static TexturePackTextureRegionLibrary textureRegionLibrary;

    /**
     * The single-argument form sets ID, hp and staticID to -1, so these constants all register
     * under key -1; for any shared key, the constant declared last is the one left in the map.
     */
    private TextureLib(final int id) {
        this(id, -1, -1, -1);
    }

    private TextureLib(final int textureId, final int id, final int hp,
            final int statID) {
        this.init(id, hp);
        this.textureID = textureId;
        this.addToHashMap(statID);
        this.staticID = statID;
    }

    private TextureLib(final int[] textureIds, final int id, final int hp, final int statID) {
        // The first texture id doubles as the fixed textureID, while randomIds keeps the full list
        // for getTextureId.
        this(textureIds[0], id, hp, statID);
        this.randomIds = textureIds;
    }

    private void addToHashMap(int ID) {
        GameVars.blockMap.put(ID, this);
    }

    private void init(final int id, final int hp) {
        this.ID = id;
        GameVars.blockMap.put(id, this);
        this.hp = hp;
    }

    public static void setTextureRegionLibrary(TexturePackTextureRegionLibrary lib) {
        TextureLib.textureRegionLibrary = lib;
    }

    public static TextureLib getBlockType(final int id) {
        TextureLib res = GameVars.blockMap.get(id);
        if (res == null) {
            res = TextureLib.NONE;
        }
        return res;
    }

    /**
     * Math.random() lies in [0, 1), so the index stays inside the array: for DIRT's ten ids, 0.37
     * picks index 3, texture 13.
     */
    public int getTextureId() {
        return this.randomIds == null ? this.textureID : this.randomIds[(int) (Math
                .random() * this.randomIds.length)];
    }

    public TextureRegion getTextureRegion() {
        // Returns null until a library has been set, and each call may pick a different variant.
        return TextureLib.textureRegionLibrary == null ? null : TextureLib.textureRegionLibrary
                .get(this.getTextureId());
    }
}
