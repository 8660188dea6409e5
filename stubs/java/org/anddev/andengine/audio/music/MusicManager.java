// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.audio.music;

/**
 * The engine's music; there is no sound device.
 */
public class MusicManager {
}
