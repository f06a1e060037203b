/*
 * Checks the main menu's buttons: the music and touch-control toggles, the touch one written to
 * the profile's preferences, the info screen and back, a store link, and the back key.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void togglesInfoScreenAndMoreGames() {
		Game game = new Game().toMenu("Bo", "");
		PlayerProfile player = game.canvas.activePlayer;
		boolean music = player.useMusic;
		game.tap(myCanvas.myButtons[2]);
		assertEquals(!music, player.useMusic);

		game.tap(myCanvas.myButtons[5]);
		assertTrue(player.useTouchControl);
		// A fresh profile loaded from the same preferences name shows the touch setting was
		// written out, not only changed in memory.
		PlayerProfile kept = new PlayerProfile();
		kept.initAchievements(myCanvas.achievementCount);
		kept.loadSettings(game.canvas.getContext(), "mtouch_profile0");
		assertTrue(kept.useTouchControl);

		game.tap(myCanvas.myButtons[1]);
		assertEquals(myCanvas.ININFO, game.canvas.GameState);
		game.tap(myCanvas.myButtons[2]);
		assertEquals(1, game.canvas.GameState);

		game.tap(myCanvas.myButtons[7]);
		// Robolectric records the started intent instead of opening anything, so its action and
		// scheme can be checked.
		Intent market = shadowOf(game.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		// back leads to the profile picker
		game.back();
		assertEquals(myCanvas.INPROFILE, game.canvas.GameState);
	}
}
