// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	/**
	 * This stub calls GL every time; AndEngine's GLHelper keeps the last state it set and skips
	 * the call when that state already matches.
	 */
	public static void disableCulling(final GL10 pGL) {
		pGL.glDisable(GL10.GL_CULL_FACE);
	}

	public static void setProjectionIdentityMatrix(final GL10 pGL) {
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
	}
}
