/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: no GL thread and no
 * native library, so an event for the GL thread simply runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
