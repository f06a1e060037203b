/*
 * Wraps a Robolectric-built GameActivity so tests can step its canvas frame by frame and feed it
 * touches, back presses and dialog answers. Each input helper runs frames after the event, so the
 * game has handled it before the caller checks state. toMenu and play chain these helpers to reach
 * the main menu and a running level, and return the same object so calls can be chained.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.orangepixel.gui.TouchButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the launcher Activity as a device would: frames on a 480x320 canvas, taps, the back key. */
class Game {
	/**
	 * Frames are drawn into this bitmap instead of a device surface, so tests can read pixels from
	 * shown.
	 */
	final Bitmap shown = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	final Canvas screen = new Canvas(shown);
	ActivityController<GameActivity> controller;
	myCanvas canvas;

	Game() {
		this(null);
	}

	Game(Bundle saved) {
		controller = Robolectric.buildActivity(GameActivity.class);
		controller = saved == null ? controller.setup() : controller.setup(saved);
		canvas = controller.get().canvas;
	}

	void frames(int n) {
		while (--n >= 0) {
			canvas.runFrame(screen);
		}
	}

	/** Runs frames until GameState is state, at most max of them. */
	void until(int state, int max) {
		// The assertion after the loop fails the test when the state is not reached within max
		// frames.
		while (canvas.GameState != state && --max >= 0) {
			canvas.runFrame(screen);
		}
		assertEquals(state, canvas.GameState);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger held on a point for n frames, then lifted. */
	void hold(float x, float y, int n) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(n);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	void tap(float x, float y) {
		hold(x, y, 1);
	}

	void tap(TouchButton button) {
		// The 8-pixel offset puts the tap inside the button rather than on its top-left corner.
		tap(button.getX() + 8, button.getY() + 8);
	}

	/** Taps a point of the map, given in world pixels. */
	void tapWorld(int x, int y) {
		// Subtracting the current view turns world pixels into the screen point that shows them.
		tap(x - myCanvas.myWorld.getViewX(), y - myCanvas.myWorld.getViewY());
	}

	void back() {
		canvas.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
		canvas.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(1);
	}

	void idle() {
		// Runs the work posted to the main looper that has not run yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The profile picker's panel of a slot. */
	void tapSlot(int slot) {
		// Panels start at y 55 and lie 68 apart, with the tap 32 pixels into one: slot 0 is tapped
		// at y 87, slot 1 at y 155.
		tap(240, 55 + slot * 68 + 32);
		idle();
	}

	/** Fills the open profile dialog and presses its button. */
	void answerProfile(String name, String mail, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edProfileName)).setText(name);
		((EditText) dialog.findViewById(R.id.edProfileMail)).setText(mail);
		dialog.getButton(button).performClick();
		idle();
	}

	/** Plays world 1's level (0-based) from level select, the levels before it done with 4 saved. */
	Game play(int level) {
		// Earlier levels are marked done because a level only opens once the one before it is
		// done; key button level + 1 picks level level, so play(6) taps myKeyButtons[7].
		for (int l = 0; l < level; l++) {
			canvas.activePlayer.myLevelStats[0][l].setCompleted(true);
			canvas.activePlayer.myLevelStats[0][l].setEndMechanics(4);
		}
		tap(myCanvas.myButtons[0]);
		tap(myCanvas.myKeyButtons[level + 1]);
		until(2, 2);
		return this;
	}

	/** From the start to the main menu, with a new profile in slot 0. */
	Game toMenu(String name, String mail) {
		until(myCanvas.INPROFILE, 400);
		// The first tap on the empty slot opens the profile dialog; the second, once the dialog is
		// answered, picks the profile.
		tapSlot(0);
		answerProfile(name, mail, DialogInterface.BUTTON_POSITIVE);
		tapSlot(0);
		until(1, 1);
		return this;
	}
}
