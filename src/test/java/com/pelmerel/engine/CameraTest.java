/*
 * Checks that the arrow zones and a touch drag scroll the map view, and that the view stops at its
 * left edge.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.orangepixel.game.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@Test
	public void arrowsAndDragMoveTheView() {
		Game game = new Game().toMenu("Jo", "").play(6);
		World world = myCanvas.myWorld;
		world.setAbsoluteCamera(0, 0);
		// a finger held on the right and down arrows scrolls 8 pixels a frame
		game.hold(470, 160, 2);
		assertEquals(24, world.getViewX());
		game.hold(240, 310, 3);
		assertEquals(32, world.getViewY());
		assertEquals(24, world.getViewX());

		// with touch control the map follows a drag, twice as far
		game.canvas.activePlayer.useTouchControl = true;
		game.touch(MotionEvent.ACTION_DOWN, 200, 200);
		game.touch(MotionEvent.ACTION_MOVE, 210, 170);
		game.frames(1);
		game.touch(MotionEvent.ACTION_UP, 210, 170);
		game.frames(1);
		// The finger moved +10, -30 and the view moved the other way twice as far: x 24 - 20 = 4,
		// y 32 + 60 = 92.
		assertEquals(4, world.getViewX());
		assertEquals(92, world.getViewY());

		game.canvas.activePlayer.useTouchControl = false;
		game.hold(10, 160, 2);
		assertEquals("the left arrow scrolls back", 0, world.getViewX());
	}
}
