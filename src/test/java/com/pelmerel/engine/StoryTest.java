/*
 * Follows the story animations from a new game. The intro's first act is drawn on screen, and its
 * second act leads into the first level. Finishing world 1 plays act 2 into world 2's level select
 * and keeps an achievement in slot 0's file. Skipping act 4 after world 3 opens the profile editor
 * and stops the tune. finishWorld puts the game on a world's last level and presses continue on
 * the result screen.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.orangepixel.audio.Tune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Test
	public void theIntroPlaysIntoTheFirstLevelAndTheStoryActsLeadOn() throws Exception {
		Game game = new Game().toMenu("Ed", "");
		game.tap(myCanvas.myButtons[0]);
		game.tap(myCanvas.myKeyButtons[1]);
		assertEquals(myCanvas.INANIMATION, game.canvas.GameState);
		assertEquals(0, game.canvas.myAnimation.getAct());
		// the scene shows over the effects: the screen's bottom is the top actor's cell there
		game.frames(100);
		// Of the visible actors covering pixel 240,300, the last one in Actors wins. Its colour
		// comes from its own image or the shared sheet, offset from its frame's corner by the
		// point's place in the actor: an actor at x 200 gives column frameLeft + 40.
		int shown = 0;
		for (Animation.Actor a : game.canvas.myAnimation.Actors) {
			if (a.visible && a.x <= 240 && 240 < a.x + a.w && a.y <= 300 && 300 < a.y + a.h) {
				Bitmap cell = a.img != null ? a.img : game.canvas.myAnimation.sheet;
				shown = cell.getPixel(a.frameLeft + 240 - (int) a.x, a.frameTop + 300 - (int) a.y);
			}
		}
		assertEquals(shown, game.shown.getPixel(240, 300));
		// Waits at most 900 frames for the first act to end.
		for (int i = 0; i < 900 && game.canvas.myAnimation.getAct() == 0; i++) {
			game.frames(1);
		}
		assertEquals(1, game.canvas.myAnimation.getAct());
		game.until(myCanvas.INITMAP, 900);
		game.until(2, 1);

		// after world 1 the story plays to its end and opens world 2; the world's achievement is kept
		finishWorld(game, 1);
		assertEquals(2, game.canvas.myAnimation.getAct());
		game.until(myCanvas.LEVELSELECT, 900);
		assertEquals(2, myCanvas.getWorld());
		PlayerProfile kept = new PlayerProfile();
		kept.initAchievements(myCanvas.achievementCount);
		kept.loadSettings(game.canvas.getContext(), "mtouch_profile0");
		assertTrue(kept.yourAchievements[19]);

		// skipped, the act after world 3 opens the profile view and stops its tune
		finishWorld(game, 3);
		assertEquals(4, game.canvas.myAnimation.getAct());
		game.frames(5);
		// Tune keeps its playing stream in a private field, and 0 means stopped, so reading it
		// shows whether the tune still plays.
		Field stream = Tune.class.getDeclaredField("stream");
		stream.setAccessible(true);
		assertNotEquals(0, stream.getInt(myCanvas.myGameMusic[1]));
		game.tap(myCanvas.myButtons[0]);
		assertEquals(myCanvas.INEDITPROFILE, game.canvas.GameState);
		assertEquals(0, stream.getInt(myCanvas.myGameMusic[1]));

		// skipped, the intro starts the level
		game.canvas.initAnimation(0);
		game.tap(myCanvas.myButtons[0]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
	}

	/** The result screen of a world's last level, won with 4, and its continue. */
	void finishWorld(Game game, int world) {
		myCanvas.setWorld(world);
		myCanvas.setLevel(14);
		myCanvas.maxMechanicCount = 4;
		// Stats rows count worlds from 0, while setWorld counts them from 1.
		game.canvas.activePlayer.myLevelStats[world - 1][14].setCompleted(true);
		game.canvas.activePlayer.myLevelStats[world - 1][14].setEndMechanics(4);
		game.canvas.initWelldone();
		game.frames(2);
		game.tap(myCanvas.myButtons[2]);
		assertEquals(myCanvas.INANIMATION, game.canvas.GameState);
	}
}
