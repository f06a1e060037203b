package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Test
	public void theIntroPlaysIntoTheFirstLevelAndTheStoryActsLeadOn() {
		Game game = new Game().toMenu("Ed", "");
		game.tap(myCanvas.myButtons[0]);
		game.tap(myCanvas.myKeyButtons[1]);
		assertEquals(myCanvas.INANIMATION, game.canvas.GameState);
		assertEquals(0, game.canvas.myAnimation.getAct());
		// the scene shows over the effects: the screen's bottom is the top actor's cell there
		game.frames(100);
		int shown = 0;
		for (Animation.Actor a : game.canvas.myAnimation.Actors) {
			if (a.visible && a.x <= 240 && 240 < a.x + a.w && a.y <= 300 && 300 < a.y + a.h) {
				Bitmap cell = a.img != null ? a.img : game.canvas.myAnimation.sheet;
				shown = cell.getPixel(a.frameLeft + 240 - (int) a.x, a.frameTop + 300 - (int) a.y);
			}
		}
		assertEquals(shown, game.shown.getPixel(240, 300));
		for (int i = 0; i < 900 && game.canvas.myAnimation.getAct() == 0; i++) {
			game.frames(1);
		}
		assertEquals(1, game.canvas.myAnimation.getAct());
		game.until(myCanvas.INITMAP, 900);

		// after world 1 the story plays to its end and opens world 2
		game.canvas.initAnimation(2);
		game.until(myCanvas.LEVELSELECT, 900);
		assertEquals(2, myCanvas.getWorld());

		// skipped, the act after world 3 opens the profile view
		game.canvas.initAnimation(4);
		game.frames(5);
		game.tap(myCanvas.myButtons[0]);
		assertEquals(myCanvas.INEDITPROFILE, game.canvas.GameState);

		// skipped, the intro starts the level
		game.canvas.initAnimation(0);
		game.tap(myCanvas.myButtons[0]);
		assertEquals(myCanvas.INITMAP, game.canvas.GameState);
	}
}
