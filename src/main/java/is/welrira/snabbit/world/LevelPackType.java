/*
 * Kinds a pack can report; the base LevelPack always reports Story.
 */
package is.welrira.snabbit.world;

public enum LevelPackType {
	Story,Community,Survival;
}
