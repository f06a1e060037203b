/*
 * Stand-in for the com.orangepixel game framework's ArcadeCanvas, which no registry serves: the
 * SurfaceView that the game's canvas extends. It holds the shared drawing and touch state and runs
 * the frames: a thread locks the holder's canvas, runs one frame and posts it, at a steady rate.
 */
package com.orangepixel.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public abstract class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {
	/** Milliseconds a frame: 25 frames a second. */
	private static final int FRAMETIME = 40;
	/** Pixels a finger moves before a touch counts as a drag rather than a tap. */
	private static final int DRAGSLOP = 8;

	public static Canvas theCanvas;
	public static Paint myPaint = new Paint();

	private static int world;
	private static int level;

	public Resources res;
	public int GameState;
	public boolean paused;

	public float touchX = -1;
	public float touchY = -1;
	public boolean touched;
	public boolean touchReleased;
	public boolean touchScrolled;
	public float touchDistanceX;
	public float touchDistanceY;

	public boolean backPressed;
	public boolean backLocked;

	private int worldTicks;
	private int splashAlpha;
	private boolean started;
	private final Random random = new Random();

	private boolean fingerDown;
	private boolean dragging;
	private boolean backHeld;
	private float downX, downY, lastX, lastY;

	private Thread loop;
	private volatile boolean running;

	public ArcadeCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		getHolder().addCallback(this);
		setFocusable(true);
	}

	/** Loads what the game needs; called once, when the splash has faded in. */
	public abstract void init();

	/** Draws the splash while it fades in, before init. */
	public abstract void SplashLoop();

	/** One frame of play, while GameState is 2. */
	public abstract void GameLoop();

	/** One frame of every other screen. */
	public abstract void LogicLoop();

	public abstract Bundle saveState(Bundle saveState);

	public abstract void restoreState(Bundle savedState);

	/**
	 * Runs one frame on the given canvas: the splash until init has run, then the game. A touch
	 * and a back press are seen by at least one frame: a tap stays in touched for one frame, a lift
	 * stays in touchReleased for one frame, after which the touch position is cleared to -1.
	 */
	public synchronized void runFrame(Canvas canvas) {
		theCanvas = canvas;
		boolean lifted = !fingerDown;
		worldTicks++;
		// A canvas whose state was restored keeps the game that is already loaded.
		if (!started && GameState != 0) {
			started = true;
		}
		if (!started) {
			if (splashAlpha < 255) {
				splashAlpha = Math.min(255, splashAlpha + 15);
				SplashLoop();
			} else {
				SplashLoop();
				started = true;
				init();
			}
		} else if (GameState == 2) {
			GameLoop();
		} else {
			LogicLoop();
		}
		touched = false;
		if (lifted) {
			touchReleased = false;
			touchX = -1;
			touchY = -1;
		}
		if (!backHeld) {
			backPressed = false;
			backLocked = false;
		}
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fingerDown = true;
			dragging = false;
			// a new gesture: a drag that no screen took is not carried into it
			resetTouch();
			downX = lastX = x;
			downY = lastY = y;
			touched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > DRAGSLOP || Math.abs(y - downY) > DRAGSLOP)) {
				dragging = true;
			}
			if (dragging) {
				touchScrolled = true;
				touchDistanceX += x - lastX;
				touchDistanceY += y - lastY;
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			fingerDown = false;
			touchReleased = !dragging;
			break;
		case MotionEvent.ACTION_CANCEL:
			fingerDown = false;
			break;
		default:
			return true;
		}
		touchX = x;
		touchY = y;
		return true;
	}

	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHeld = true;
			backPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHeld = false;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** Forgets the current tap, lift and drag. */
	public void resetTouch() {
		touched = false;
		touchReleased = false;
		touchScrolled = false;
		touchDistanceX = 0;
		touchDistanceY = 0;
	}

	public static void clipRect(int x, int y, int w, int h) {
		theCanvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

	public int getSplashAlpha() {
		return splashAlpha;
	}

	/** A random number from 'from' up to, not including, 'to'. */
	public int getRandom(int from, int to) {
		if (to <= from) {
			return from;
		}
		return from + random.nextInt(to - from);
	}

	public int getWorldTicks() {
		return worldTicks;
	}

	public void setWorldTicks(int ticks) {
		worldTicks = ticks;
	}

	public static int getWorld() {
		return world;
	}

	public static void setWorld(int newWorld) {
		world = newWorld;
	}

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public AssetManager getAssets() {
		return getContext().getAssets();
	}

	public Activity getParentActivity() {
		return (Activity) getContext();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		loop = new Thread(new Runnable() {
			public void run() {
				while (running) {
					long start = System.currentTimeMillis();
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						try {
							runFrame(canvas);
						} finally {
							getHolder().unlockCanvasAndPost(canvas);
						}
					}
					long wait = FRAMETIME - (System.currentTimeMillis() - start);
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		loop.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		try {
			loop.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
