/*
 * Selects story or survival handling when level views are built.
 */
package is.welrira.snabbit.world;

public enum LevelMode {
	Story, Survival;
}
