// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.audio.sound;

/**
 * The engine's sound effects; there is no sound device.
 */
public class SoundManager {
}
