/*
 * Checks the game's counting rules and profile storage without running frames: score digits and
 * their four-digit wrap, completion totals over all four worlds, a profile's round trip through
 * SharedPreferences, and which mail strings count as valid.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void scoreDigitsCarry() {
		// The score digits are static, so the test sets its own array first.
		myCanvas.score = new int[5];
		myCanvas.setScore(0);
		myCanvas.addScore(95);
		// 95 plus 7 carries across two digits to 102, one digit a slot with the units in the last
		// slot.
		myCanvas.addScore(7);
		assertEquals(102, myCanvas.finalScore);
		assertArrayEquals(new int[] {0, 0, 1, 0, 2}, myCanvas.score);
		myCanvas.addScore(898);
		assertEquals(1000, myCanvas.finalScore);
		// four digits are kept: 9999 plus 1 gives 0
		myCanvas.setScore(9999);
		myCanvas.addScore(1);
		assertEquals(0, myCanvas.finalScore);
		// A five-digit value keeps only its last four digits, 2345, so the first slot stays 0.
		myCanvas.setScore(12345);
		assertArrayEquals(new int[] {0, 2, 3, 4, 5}, myCanvas.score);
	}

	@Test
	public void completionCountsAllFourWorlds() {
		Game game = new Game();
		LevelStats[][] stats = game.canvas.activePlayer.myLevelStats;
		for (int w = 0; w < 4; w++) {
			// Every other level from 0 to 14 is filled in, eight a world. Level 14 is marked not
			// completed, which leaves seven completed a world.
			for (int l = 0; l < 15; l += 2) {
				stats[w][l].setCompleted(l < 14);
				stats[w][l].setScore(100);
				stats[w][l].setCoinsCollected(2);
			}
		}
		game.canvas.calculateCompletion();
		// 28 of 60 levels
		assertEquals(47, myCanvas.statsCompletePercentage);
		// 28 of 60 is 46.7% and the check expects 47, so the percentage is rounded, not cut off.
		// Score and coins count all 32 filled levels, completed or not: 32 x 100 and 32 x 2.
		assertEquals(3200, myCanvas.statsTotalScore);
		assertEquals(64, myCanvas.totalCoins);
	}

	@Test
	public void profileKeepsEverything() {
		Context context = RuntimeEnvironment.getApplication();
		PlayerProfile saved = new PlayerProfile();
		// The achievements array must be sized before use; 23 makes index 22, set below, the last
		// slot.
		saved.initAchievements(23);
		saved.setName("Di");
		saved.setMail("di@example.org");
		saved.useMusic = false;
		saved.statsTotalScoreLastUploaded = 77;
		saved.yourAchievements[22] = true;
		saved.setHint(17);
		saved.myLevelStats[3][14].setCompleted(true);
		saved.myLevelStats[3][14].setEndMechanics(8);
		saved.myLevelStats[3][14].setChestsInMap(2);
		saved.myLevelStats[3][14].setChestsCollected(1);
		saved.myLevelStats[3][14].setLivesCollected(1);
		saved.saveSettings(context, "mtouch_profile2");

		PlayerProfile loaded = new PlayerProfile();
		loaded.initAchievements(23);
		loaded.loadSettings(context, "mtouch_profile2");
		assertEquals("Di", loaded.name);
		assertEquals("di@example.org", loaded.rumbleXMail);
		assertFalse(loaded.useMusic);
		assertEquals(77, loaded.statsTotalScoreLastUploaded);
		assertTrue(loaded.yourAchievements[22]);
		// A hint that was set reads back false, and one left alone reads true.
		assertFalse(loaded.getHint(17));
		assertTrue(loaded.getHint(16));
		LevelStats s = loaded.myLevelStats[3][14];
		assertTrue(s.getCompleted());
		assertEquals(8, s.getEndMechanics());
		assertEquals(2, s.getChestsInMap());
		assertEquals(1, s.getChestsCollected());
		assertEquals(1, s.getLivesCollected());
		assertEquals("Di", context.getSharedPreferences("mtouch_profile2", 0).getString("profilename", ""));
		saved.setName("");
		saved.saveSettings(context, "mtouch_profile2");
		assertFalse("an empty name is not kept", context.getSharedPreferences("mtouch_profile2", 0).contains("profilename"));
	}

	@Test
	public void onlyAUsableMailIsValid() {
		PlayerProfile p = new PlayerProfile();
		// Rejected: no mail, an empty one, no at sign, nothing after it, a domain without a dot,
		// and a space inside.
		for (String bad : new String[] {null, "", "ada", "ada@", "ada@example", "a da@example.org"}) {
			p.setMail(bad);
			assertFalse(bad, p.hasValidMail());
		}
		p.setMail("ada@example.org");
		assertTrue(p.hasValidMail());
	}
}
