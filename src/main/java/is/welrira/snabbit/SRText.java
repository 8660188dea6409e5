/*
 * Text entity that pads shorter strings with spaces up to its maximum character count before
 * updating. The spaces come from a buffer built once at construction.
 */
package is.welrira.snabbit;

import java.util.Arrays;

import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class SRText extends Text {
	
	private char[] emptyChars;
	
	protected SRText(float pX, float pY, Font pFont, String pText,
			HorizontalAlign pHorizontalAlign, int pCharactersMaximum) {
		super(pX, pY, pFont, pText, pHorizontalAlign, pCharactersMaximum);
		init();
	}
	
	private void init(){
		emptyChars = new char[mCharactersMaximum];
		Arrays.fill(emptyChars, ' ');
	}
	
	//set text to constant length
	public void setText(String text){
		// With a maximum of 5, "42" gets three spaces appended; text at or over the maximum passes
		// through unchanged.
		int lengthDiff = mCharactersMaximum - text.length();
		text = lengthDiff > 0 ? text + new String(emptyChars,0,lengthDiff) : text;
		updateText(text);
	}

}
