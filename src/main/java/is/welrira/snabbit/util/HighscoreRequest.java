/*
 * Declares a class with no fields or methods.
 */
package is.welrira.snabbit.util;

public class HighscoreRequest {
}
