// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * A line of text in a font, holding at most a given number of characters.
 */
public class Text extends Entity {
	protected final int mCharactersMaximum;

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
		super(pX, pY);
		this.mCharactersMaximum = pCharactersMaximum;
		this.updateText(pText);
	}

	/**
	 * There is no renderer to lay the characters out for.
	 */
	protected void updateText(final String pText) {
	}
}
