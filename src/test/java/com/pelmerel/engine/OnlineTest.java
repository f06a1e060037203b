/*
 * Checks that the total score upload and the achievement upload are keyed by the profile's mail,
 * and that the high score screen shows the uploaded score.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rumblex.Achievement;
import com.rumblex.HighScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Test
	public void theScoreAndTheAchievementsAreSentUnderTheMail() throws Exception {
		Game game = new Game().toMenu("Fay", "fay@example.org");
		game.canvas.activePlayer.myLevelStats[0][0].setScore(987654);
		// calculateCompletion totals the level scores, so myButtons[4] has 987654 to upload.
		game.canvas.calculateCompletion();
		game.tap(myCanvas.myButtons[4]);
		assertEquals(987654, game.canvas.activePlayer.statsTotalScoreLastUploaded);
		game.frames(1);

		game.tap(myCanvas.myButtons[6]);
		assertEquals(myCanvas.INHIGHSCORE, game.canvas.GameState);
		game.frames(2);
		assertEquals("987654", HighScore.getRankScore(0));
		assertEquals("fay@example.org", HighScore.getRankName(0));
		// the list shows the top rank, third line, after its star
		Bitmap glyphs = BitmapFactory.decodeResource(game.canvas.getResources(), R.drawable.glyphs);
		// The panel is centred on x 240, so its left edge is 240 minus half its width; the third
		// line sits at 74 + 2 x 28, and the star is read 8 in and 14 down.
		int x = 240 - (BitmapFactory.decodeResource(game.canvas.getResources(), R.drawable.panel).getWidth() >> 1);
		assertEquals(glyphs.getPixel(24, 8), game.shown.getPixel(x + 8, 74 + 2 * 28 + 14));

		// the achievements screen sends the unlocked ones, numbered from 1
		game.canvas.activePlayer.yourAchievements[1] = true;
		game.canvas.initStats();
		game.tap(myCanvas.myButtons[3]);
		Field lists = Achievement.class.getDeclaredField("lists");
		lists.setAccessible(true);
		// Achievement index 1 is sent as "2;", each number followed by a semicolon.
		assertEquals("2;", ((Map<?, ?>) lists.get(null)).get("fay@example.org"));
	}
}
