/*
 * Plays the first level on its real map twice, once with the stone tapped so all four mechanics
 * reach the exit and once left alone so all four die. It then checks the stored stats, the next
 * level's start and the achievement rows of the profile screen.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** World 1's first level from its own map: a yellow stone tapped in time saves every mechanic. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	Game game;

	/** Level select, the intro skipped, the level's hint read page by page and closed. */
	void firstLevel() {
		game = new Game().toMenu("Kit", "kit@example.org");
		game.tap(myCanvas.myButtons[0]);
		game.tap(myCanvas.myKeyButtons[1]);
		game.tap(myCanvas.myButtons[0]);
		game.until(2, 2);
		game.frames(1);
		assertTrue("the tutorial stone in the top row is read at once", myCanvas.myInfoDialog.isVisible);
		int pages = 0;
		// pages ends equal to the taps made, so pages > 1 means the hint needed two or more taps;
		// the ++pages < 10 guard stops after nine.
		while (myCanvas.myInfoDialog.isVisible && ++pages < 10) {
			game.tap(myCanvas.myButtons[4]);
		}
		assertTrue(pages > 1);
		assertFalse(myCanvas.myInfoDialog.isVisible);
		for (Monster m : myCanvas.monsterList) {
			if (m.myType == 23 && m.energy == 100) {
				// >> 4 turns pixels into 16-pixel tile coordinates; the point read is 8 right of
				// and 16 below the marker's corner.
				assertEquals("the exit's marker is cleared from the map", 255, myCanvas.myWorld.getTile((m.x + 8) >> 4, (m.y + 16) >> 4));
			}
		}
		tapSpawn();
		assertTrue(myCanvas.startSpawning);
	}

	void tapSpawn() {
		for (Monster m : myCanvas.monsterList) {
			if (m.myType == 23 && m.energy == 255) {
				game.tapWorld(m.x + 16, m.y + 16);
			}
		}
	}

	@Test
	public void wonContinuedAndListed() {
		firstLevel();
		game.frames(3);
		// Tile (11, 4) is tapped at its centre, (11 * 16 + 8, 4 * 16 + 8) = (184, 72) in world
		// pixels.
		game.tapWorld((11 << 4) + 8, (4 << 4) + 8);
		// chestOpened is set directly so the score holds one chest: 4 mechanics x 100 + 10 = 410,
		// plus the coins.
		myCanvas.chestOpened = 1;
		game.until(myCanvas.WELLDONE, 3000);
		LevelStats stats = game.canvas.activePlayer.myLevelStats[0][0];
		assertEquals(4, myCanvas.savedMechanics);
		assertTrue(stats.getCompleted());
		assertEquals(4, stats.getEndMechanics());
		assertEquals("100 a mechanic, 10 a chest, 1 a coin", 410 + stats.getCoinsCollected(), stats.getScore());
		boolean[] achieved = game.canvas.activePlayer.yourAchievements;
		assertTrue(achieved[0] && achieved[1]);

		game.tap(myCanvas.myButtons[2]);
		assertEquals(myCanvas.LEVELSELECT, game.canvas.GameState);
		game.tap(myCanvas.myKeyButtons[2]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
		assertEquals(4, myCanvas.startMechanics);

		// the profile view lists the first two achievements as unlocked, the third not
		game.canvas.initEditProfile();
		game.frames(30);
		// Achievement rows lie 28 pixels apart from y 149, so 149, 177 and 205 are the first
		// three; unlocked ones show the glyph sheet's colour at (24, 8).
		int unlocked = game.shown.getPixel(73, 149 + 28);
		assertEquals(BitmapFactory.decodeResource(game.canvas.getResources(), R.drawable.glyphs).getPixel(24, 8), unlocked);
		assertNotEquals(unlocked, game.shown.getPixel(73, 149 + 56));
		assertEquals(unlocked, game.shown.getPixel(73, 149));
	}

	@Test
	public void lostAndRetried() {
		firstLevel();
		game.until(myCanvas.WELLDONE, 3000);
		assertEquals(0, myCanvas.maxMechanicCount);
		assertEquals(4, myCanvas.diedMechanics);
		assertFalse(game.canvas.activePlayer.myLevelStats[0][0].getCompleted());
		game.frames(5);
		assertFalse("a lost level stays open, not done", game.canvas.activePlayer.myLevelStats[0][0].getCompleted());
		// On the results of a lost level myButtons[3] restarts it, and one frame later the level
		// runs again with its counts reset.
		game.tap(myCanvas.myButtons[3]);
		game.until(2, 1);
		assertEquals(4, myCanvas.maxMechanicCount);
		assertEquals(0, myCanvas.diedMechanics);

		// a level won before keeps its record when a replay of it is lost
		LevelStats stats = game.canvas.activePlayer.myLevelStats[0][0];
		stats.setCompleted(true);
		stats.setEndMechanics(4);
		stats.setScore(410);
		game.frames(1);
		tapSpawn();
		game.until(myCanvas.WELLDONE, 3000);
		assertEquals(4, myCanvas.diedMechanics);
		assertTrue(stats.getCompleted());
		assertEquals(4, stats.getEndMechanics());
		assertEquals(410, stats.getScore());
	}
}
