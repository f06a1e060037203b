/*
 * Runs start-up through two splash states and loading state 3 to the profile picker, each step
 * within a frame limit, and expects the last sprite to be loaded and world 0 selected.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashBannerAndLoadingLeadToTheProfilePicker() {
		Game game = new Game();
		game.until(myCanvas.INSPLASH2, 30);
		game.until(myCanvas.INSPLASH3, 80);
		game.until(3, 180);
		game.until(myCanvas.INPROFILE, 10);
		// the loader handed out every step, the last one loading sprites[13]
		assertNotNull(myCanvas.sprites[13]);
		assertEquals(0, myCanvas.getWorld());
	}
}
