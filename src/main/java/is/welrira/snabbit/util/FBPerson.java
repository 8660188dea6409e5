/*
 * Plain holder for one friend: id, name and whether the friend's installed field was true.
 */
package is.welrira.snabbit.util;

public class FBPerson {
	public String id;
	public String name;
	public boolean hasGame;
}
