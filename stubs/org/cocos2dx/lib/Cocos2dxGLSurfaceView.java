/*
 * Stand-in for the Cocos2d-x engine's GL view, which is not rebuilt here: a plain view with no GL
 * thread, so a queued event simply runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void queueEvent(Runnable runnable) {
		runnable.run();
	}
}
