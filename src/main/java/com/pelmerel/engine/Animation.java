/*
 * Holds a scripted scene that the canvas builds with addActor, steers by changing actor speeds and
 * calling update, and draws with paint once a frame. Each paint advances ticks, draws every
 * visible actor's cell from its own bitmap or the shared sheet, then steps the fade and lays the
 * black overlay over everything. Once fadeIn or fadeOut is called the fade runs by itself, and
 * fadeDone reports when it has settled.
 */
package com.pelmerel.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;

/**
 * A story scene: actors cut from the animation sheet (or from another bitmap) that the canvas
 * moves act by act, a tick count that grows by one each painted frame, and a black overlay that
 * fades in or out over the scene.
 */
public class Animation {
	// overlay alpha change per frame: a fade takes 32 frames
	static final int FADESTEP = 8;

	/**
	 * One drawn figure: each paint copies its w x h cell at frameLeft, frameTop to its position,
	 * truncated to whole pixels.
	 */
	public class Actor {
		public float x, y, xSpeed, ySpeed, ySpeedIncrease;
		int w, h, frameLeft, frameTop;
		Bitmap img;
		boolean visible = true;

		/** Moves by its speeds; the canvas changes the speeds itself. */
		public void update() {
			x += xSpeed;
			y += ySpeed;
		}

		public void hide() { visible = false; }

		/** Where the actor's w x h cell starts in its bitmap. */
		public void setSpriteOffset(int x, int y) {
			frameLeft = x;
			frameTop = y;
		}

		public int getFrameLeft() { return frameLeft; }
	}

	public ArrayList<Actor> Actors = new ArrayList<Actor>();
	/**
	 * fadeStep is 0 while no fade runs, and fadeAlpha keeps its last value between fades, so
	 * fadeOut starts from wherever the overlay is.
	 */
	int act, scene, ticks, fadeAlpha, fadeStep;
	boolean stopped;
	Bitmap sheet;
	Rect src = new Rect(), dst = new Rect();

	public void setAct(int a) { act = a; }
	public int getAct() { return act; }
	public void setScene(int s) { scene = s; }
	public int getScene() { return scene; }
	public void setAnimationSheet(Bitmap b) { sheet = b; }

	/** An actor cut from the animation sheet. */
	public Actor addActor(int x, int y, int w, int h) { return addActor(x, y, w, h, null); }

	/** An actor cut from bitmap b, which stays its owner's. */
	public Actor addActor(int x, int y, int w, int h, Bitmap b) {
		Actor a = new Actor();
		a.x = x;
		a.y = y;
		a.w = w;
		a.h = h;
		a.img = b;
		Actors.add(a);
		return a;
	}

	public Actor getActor(int i) { return Actors.get(i); }
	public int getTicks() { return ticks; }

	/** From black to the scene. */
	public void fadeIn() {
		fadeAlpha = 255;
		fadeStep = -FADESTEP;
	}

	/** From the scene to black; the overlay stays black when done. */
	public void fadeOut() { fadeStep = FADESTEP; }

	public boolean fadeDone() { return fadeStep == 0; }
	public void stop() { stopped = true; }
	public boolean hasStopped() { return stopped; }

	/** Frees the animation sheet; bitmaps handed to addActor belong to others and are kept. */
	public void recycle() {
		if (sheet != null) sheet.recycle();
		sheet = null;
		Actors.clear();
	}

	public void paint(Canvas c, Paint p) {
		ticks++;
		// the scene is the whole screen, whatever the effects drawn before it clipped to
		c.clipRect(0, 0, c.getWidth(), c.getHeight(), Region.Op.REPLACE);
		for (Actor a : Actors) {
			if (!a.visible) continue;
			src.set(a.frameLeft, a.frameTop, a.frameLeft + a.w, a.frameTop + a.h);
			dst.set((int) a.x, (int) a.y, (int) a.x + a.w, (int) a.y + a.h);
			c.drawBitmap(a.img != null ? a.img : sheet, src, dst, p);
		}
		// Example after fadeIn: alpha goes 255, 247, ... 7, then clamps to 0 on the 32nd frame,
		// where the step is cleared and fadeDone turns true.
		if (fadeStep != 0) {
			fadeAlpha = Math.max(0, Math.min(255, fadeAlpha + fadeStep));
			if (fadeAlpha == 0 || fadeAlpha == 255) fadeStep = 0;
		}
		// Drawn after the actors so it darkens the whole scene; at alpha 0 nothing is drawn.
		if (fadeAlpha > 0) c.drawARGB(fadeAlpha, 0, 0, 0);
	}
}
