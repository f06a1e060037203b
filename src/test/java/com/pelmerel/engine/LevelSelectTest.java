/*
 * Walks level select through its locks, its world arrows, the results of a done level, the
 * mechanics a level starts with, and the start rules of worlds 3 and 5.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	@Test
	public void worldsLocksResultsAndWorldThreesRule() {
		Game game = new Game().toMenu("Cy", "");
		LevelStats[][] stats = game.canvas.activePlayer.myLevelStats;
		game.tap(myCanvas.myButtons[0]);
		assertEquals(myCanvas.LEVELSELECT, game.canvas.GameState);

		// level 2 is locked until level 1 is done
		game.tap(myCanvas.myKeyButtons[2]);
		assertEquals(myCanvas.LEVELSELECT, game.canvas.GameState);

		// Key buttons 22 and 21 step the world forward and back, while buttons from 1 up pick
		// levels from level 0.
		game.tap(myCanvas.myKeyButtons[22]);
		assertEquals(2, myCanvas.getWorld());
		game.tap(myCanvas.myKeyButtons[21]);
		assertEquals(1, myCanvas.getWorld());

		// a completed level shows its stored results and keeps them
		stats[0][0].setCompleted(true);
		stats[0][0].setEndMechanics(3);
		stats[0][0].setScore(310);
		game.tap(myCanvas.myKeyButtons[1]);
		assertEquals(myCanvas.WELLDONE, game.canvas.GameState);
		assertEquals(-1, myCanvas.maxMechanicCount);
		game.frames(2);
		assertEquals(310, stats[0][0].getScore());
		game.tap(myCanvas.myButtons[2]);
		assertEquals(myCanvas.LEVELSELECT, game.canvas.GameState);

		// the next level is open now and starts with what the last one saved
		game.tap(myCanvas.myKeyButtons[2]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
		assertEquals(3, myCanvas.startMechanics);

		// world 3 refuses to start with fewer than two mechanics
		game.canvas.initLevelSelect(3);
		// Stats are indexed by world minus one and then level, so [1][14] is world 2's fifteenth
		// level, whose saved count world 3 starts from.
		stats[1][14].setCompleted(true);
		stats[1][14].setEndMechanics(1);
		game.tap(myCanvas.myKeyButtons[1]);
		assertEquals(myCanvas.LEVELSELECT, game.canvas.GameState);
		stats[1][14].setEndMechanics(2);
		game.tap(myCanvas.myKeyButtons[1]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
		game.frames(1);
		assertEquals("it starts with what world 2 saved", 2, myCanvas.maxMechanicCount);

		// world 5 opens once world 4 is done; its backdrop strip has no gaps
		stats[3][14].setCompleted(true);
		stats[3][14].setEndMechanics(6);
		game.canvas.initLevelSelect(5);
		game.tap(myCanvas.myKeyButtons[1]);
		game.until(2, 2);
		// A zero parallax offset and a full-screen clip make the drawing fixed, so two pixels of
		// the same bottom row can be compared.
		myCanvas.myWorld.parallaxX1 = 0;
		myCanvas.clipRect(0, 0, 480, 320);
		game.canvas.myParallax();
		assertEquals(game.shown.getPixel(250, 310), game.shown.getPixel(100, 310));
	}
}
