/*
 * Runs the whole game headless for a set number of frames and saves what the last frame drew. The
 * frame count and the output file come from system properties, 300 frames and screen.png by
 * default. Every runFrame call draws onto the same bitmap-backed canvas, so the PNG holds only the
 * final frame.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start under Robolectric (README): launches GameActivity, gives its canvas the frames that a
 * device's surface would, on a 480x320 Canvas backed by a Bitmap, and writes the last frame as PNG.
 * Run with: mvn -Pstart test -Dframes=N -Dscreen=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		int frames = Integer.parseInt(System.getProperty("frames", "300"));
		File screen = new File(System.getProperty("screen", "screen.png"));
		// setup() takes the activity through creation and resume, so its canvas exists before the
		// first frame is run.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < frames; i++) {
			activity.canvas.runFrame(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frames: " + frames + ", GameState: " + activity.canvas.GameState + ", screen: " + screen);
		assertTrue(screen.length() > 0);
	}
}
