/*
 * Plays through the profile slots: a profile answered into an empty slot becomes the active player
 * with default settings and blank level stats, and a new game picks slot 0 back up with what was
 * saved for it. Each slot keeps its profile in the SharedPreferences file mtouch_profile plus the
 * slot index. An empty name writes no profilename there, so that slot keeps asking for a profile.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Test
	public void aProfileMadeInAnEmptySlotIsPickedAndKept() {
		Game game = new Game().toMenu("Ada", "ada@example.org");
		assertEquals("Ada", game.canvas.activePlayer.name);
		game.canvas.activePlayer.useTouchControl = true;
		// Saved to slot 0's file so that the second game below can read the touch setting back.
		game.canvas.activePlayer.saveSettings(game.canvas.getContext(), "mtouch_profile0");

		// a second profile starts blank, not from the one played before
		game.canvas.activePlayer.myLevelStats[0][0].setCompleted(true);
		game.back();
		game.tapSlot(1);
		game.answerProfile("Bea", "", DialogInterface.BUTTON_POSITIVE);
		// the tap on the slot opens the menu and presses none of its buttons under the finger
		game.tapSlot(1);
		assertEquals(1, game.canvas.GameState);
		assertEquals("Bea", game.canvas.activePlayer.name);
		assertFalse(game.canvas.activePlayer.useTouchControl);
		assertFalse(game.canvas.activePlayer.myLevelStats[0][0].getCompleted());

		Game again = new Game();
		again.until(myCanvas.INPROFILE, 400);
		again.tapSlot(0);
		assertEquals(1, again.canvas.GameState);
		assertEquals("ada@example.org", again.canvas.activePlayer.rumbleXMail);
		assertTrue(again.canvas.activePlayer.useTouchControl);
	}

	@Test
	public void anEmptyNameIsNotSaved() {
		Game game = new Game();
		game.until(myCanvas.INPROFILE, 400);
		game.tapSlot(1);
		game.answerProfile("", "", DialogInterface.BUTTON_POSITIVE);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mtouch_profile1", 0);
		assertFalse(prefs.contains("profilename"));
		// the slot still reads as empty: a tap asks for a profile again instead of playing
		game.tapSlot(1);
		assertEquals(myCanvas.INPROFILE, game.canvas.GameState);
	}
}
