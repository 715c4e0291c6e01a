/*
 * Main game activity on top of the Cocos2d-x activity. It sets the game layout, publishes itself
 * and its GL surface view through static getters, and passes create, resume, pause, destroy,
 * state-saving and activity-result events to FacebookSDK after the base class has handled each
 * one. Activity results also go to GooglePlaySDK once it holds a billing helper.
 */
package com.lanvezo;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.facebook.FacebookSDK;
import com.lanvezo.ggplay.GooglePlaySDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class KingII2X extends Cocos2dxActivity {
	private static KingII2X instance = null;
	private static Cocos2dxGLSurfaceView glView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_demo);
		// Set on each create and never cleared here, so getInstance_2 gives null before the first
		// onCreate and the latest activity afterwards.
		instance = this;
		// Must come after setContentView, otherwise the lookup finds nothing and getGLView returns
		// null.
		glView = findViewById(R.id.game_gl_surfaceview);
		FacebookSDK.onCreate(savedInstanceState);
	}

	public static KingII2X getInstance_2() {
		return instance;
	}

	public static Cocos2dxGLSurfaceView getGLView() {
		return glView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FacebookSDK.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FacebookSDK.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookSDK.onActivityResult(requestCode, resultCode, data);
		if (GooglePlaySDK.mHelper != null) {
			GooglePlaySDK.onActivityResult(requestCode, resultCode, data);
		}
	}
}
