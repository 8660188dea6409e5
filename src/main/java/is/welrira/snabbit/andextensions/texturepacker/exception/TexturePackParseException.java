/*
 * Checked exception carrying a message and the underlying cause of a failed spritesheet load.
 */
package is.welrira.snabbit.andextensions.texturepacker.exception;

/**
 * A spritesheet description or its texture could not be read.
 */
public class TexturePackParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public TexturePackParseException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
