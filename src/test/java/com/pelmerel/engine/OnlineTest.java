package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import com.rumblex.HighScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Test
	public void theUploadedScoreIsListedWithTheMail() {
		Game game = new Game().toMenu("Fay", "fay@example.org");
		game.canvas.activePlayer.myLevelStats[0][0].setScore(987654);
		game.canvas.calculateCompletion();
		game.tap(myCanvas.myButtons[4]);
		assertEquals(987654, game.canvas.activePlayer.statsTotalScoreLastUploaded);
		game.frames(1);

		game.tap(myCanvas.myButtons[6]);
		assertEquals(myCanvas.INHIGHSCORE, game.canvas.GameState);
		game.frames(1);
		assertEquals("987654", HighScore.getRankScore(0));
		assertEquals("fay@example.org", HighScore.getRankName(0));
	}
}
