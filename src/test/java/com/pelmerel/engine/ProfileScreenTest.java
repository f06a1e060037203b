/*
 * Renames the active profile through the edit screen's dialog, checks the new name in memory and
 * in the saved preferences, then returns to the main menu.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
	@Test
	public void theEditDialogRenamesTheProfile() {
		Game game = new Game().toMenu("Gus", "");
		game.tap(myCanvas.myButtons[3]);
		assertEquals(myCanvas.INEDITPROFILE, game.canvas.GameState);
		// Pressing myButtons[3] a second time, on the edit screen, opens the profile dialog that
		// answerProfile fills in.
		game.tap(myCanvas.myButtons[3]);
		game.idle();
		game.answerProfile("Gwen", "gwen@example.org", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Gwen", game.canvas.activePlayer.name);
		assertEquals("Gwen", game.canvas.getContext().getSharedPreferences("mtouch_profile0", 0).getString("profilename", ""));
		game.tap(myCanvas.myButtons[2]);
		assertEquals(1, game.canvas.GameState);
	}
}
