/*
 * Saves the canvas state through the controller, tears the game down and builds a new one from the
 * Bundle. While the loaded music is still in place, the menu comes back for the same player. With
 * myGameMusic cleared, the game starts over instead.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
	@Test
	public void stateIsSavedAndRestored() {
		Game game = new Game().toMenu("Hal", "");
		// The restored profile is expected to have touch control on after this tap.
		game.tap(myCanvas.myButtons[5]);
		Bundle saved = new Bundle();
		game.controller.saveInstanceState(saved);
		game.controller.pause().stop().destroy();

		Game again = new Game(saved);
		assertEquals(1, again.canvas.GameState);
		assertEquals("Hal", again.canvas.activePlayer.name);
		assertTrue(again.canvas.activePlayer.useTouchControl);
		assertEquals("the restored menu is built again: its logo drops in anew", -200, myCanvas.logoY);
		// the restored menu runs on without the splash
		again.frames(1);
		assertEquals(1, again.canvas.GameState);

		// in a new process nothing is loaded yet: the game starts again from the splash
		myCanvas.myGameMusic = null;
		Game fresh = new Game(saved);
		fresh.frames(30);
		assertEquals(50, fresh.canvas.GameState);
	}
}
