/*
 * Checks the pause menu that back opens during world 1's seventh level: resume, the music and
 * touch toggles with the touch one saved, restart behind a confirm dialog, and quitting to the
 * main menu.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void thePauseMenu() {
		Game game = new Game().toMenu("Ivy", "").play(6);
		PlayerProfile player = game.canvas.activePlayer;
		game.back();
		assertEquals(myCanvas.INPAUSE, game.canvas.GameState);
		game.tap(myCanvas.myButtons[0]);
		assertEquals(2, game.canvas.GameState);

		game.back();
		boolean music = player.useMusic;
		game.tap(myCanvas.myButtons[2]);
		assertEquals(!music, player.useMusic);
		boolean touch = player.useTouchControl;
		game.tap(myCanvas.myButtons[5]);
		assertEquals(!touch, player.useTouchControl);
		// The stored value is read with the old setting as its default, so a missing key also
		// fails the check.
		assertEquals(!touch, game.canvas.getContext().getSharedPreferences("mtouch_profile0", 0).getBoolean("touch", touch));

		// restart asks first; closing the question keeps the level paused
		game.tap(myCanvas.myButtons[1]);
		assertFalse(myCanvas.myDialog.isDone());
		// Dialog button 1 closes the question; button 0 confirms the restart.
		game.tap(myCanvas.myDialog.myButtons[1]);
		assertTrue(myCanvas.myDialog.isDone());
		assertEquals(myCanvas.INPAUSE, game.canvas.GameState);
		game.tap(myCanvas.myButtons[1]);
		game.tap(myCanvas.myDialog.myButtons[0]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
		game.until(2, 1);

		// quitting closes an open hint, which the next level could not close
		game.canvas.gmsInit(R.string.tut_stoppers, 12);
		assertTrue(myCanvas.myInfoDialog.isVisible);
		game.back();
		game.tap(myCanvas.myButtons[3]);
		assertEquals(1, game.canvas.GameState);
		assertFalse(myCanvas.myInfoDialog.isVisible);
	}
}
