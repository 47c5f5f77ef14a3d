/*
 * Runs the game as an Android activity. It loads the native library named game when the class
 * loads, creates a SmashCookieFacebook bridge in onCreate, and passes activity results, resume and
 * saved-state calls on to that bridge after the superclass has handled each of them.
 */
package org.garvevia.smashcookie;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SmashCookie extends Cocos2dxActivity {

	static {
		System.loadLibrary("game");
	}

	SmashCookieFacebook facebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The other overrides call into this field, so they depend on Android calling onCreate
		// before any of them.
		facebook = new SmashCookieFacebook(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		facebook.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebook.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		facebook.onRestoreInstanceState(savedInstanceState);
	}
}
