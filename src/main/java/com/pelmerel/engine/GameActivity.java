/*
 * Forwards Activity events to the canvas view from the layout; a non-null myCanvas.myGameMusic is
 * the test that the canvas has finished its init.
 */
package com.pelmerel.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.init.AppInitializer;

/**
 * The launcher: shows myCanvas and hands it the back key and the Activity's life cycle. The
 * canvas's sounds exist only once its init has run, so the calls that reach them wait for that.
 */
public class GameActivity extends Activity {
	myCanvas canvas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(this);
		setContentView(R.layout.main);
		canvas = findViewById(R.id.canvas);
		// the loaded game lives in static fields: a new process starts again from the splash
		if (savedInstanceState != null && myCanvas.myGameMusic != null) {
			canvas.restoreState(savedInstanceState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both halves of the back key go to the canvas, and its return value tells whether the
			// key was handled.
			return canvas.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return canvas.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myCanvas.myGameMusic != null) {
			canvas.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause runs even before init, unlike the calls behind the music check.
		canvas.pause();
		if (myCanvas.myGameMusic != null) {
			canvas.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (myCanvas.myGameMusic != null) {
			canvas.onStop();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (myCanvas.myGameMusic != null) {
			canvas.saveState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a finishing Activity tears the canvas down; a recreated one carries on with the
		// state restored in onCreate.
		if (isFinishing() && myCanvas.myGameMusic != null) {
			canvas.destroy();
		}
	}
}
