package com.pelmerel.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.game.World;
import com.orangepixel.gui.GameToast;
import com.orangepixel.gui.TouchButton;

import java.util.LinkedList;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	Typeface myFont;
	PlayerProfile activePlayer;
	private String PROFILEID;
	public static World myWorld;
	static LinkedList<Monster> monsterList;
	static LinkedList<FX> fxList;
	static LinkedList<Mechanic> mechanicList;
	static LinkedList<Bullet> bulletList;
	static LinkedList<scenery> sceneryList;
	public static boolean MonsterTouch = false;
	static int liveMechanics, maxMechanicCount, chestOpened, finalScore, savedMechanics, diedMechanics;
	static int startScore;
	static Bitmap[] sprites;
	static Bitmap splash;
	static Bitmap imgLogo;
	static Bitmap imgStatus;
	static Bitmap imgUI;
	static InfoDialog myInfoDialog;
	static GameToast myToast;
	static TouchButton[] myButtons;
	static Bitmap mapBackground;
	public static Tune[] myGameMusic;

	static int bounceY;
	static int bounceYSpeed;
	static int logoY;

	static int spawnMechanicX, spawnMechanicY, spawnMechanicDelay, spawnMechanicCount;
	static boolean startSpawning = false;

	public static Shader backgroundShader;

	@Override
	public void SplashLoop() {
		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		myPaint.setAlpha(255);
		theCanvas.drawRGB(255, 255, 255);
		myPaint.setAlpha(getSplashAlpha());
		// bounceYSpeed slides down toward the x that centres the splash, halving the gap each
		// frame. Example: canvas 480 wide and splash 200 wide give a target of 140, so 300 becomes
		// 220, then 180, then 160.
		if (bounceYSpeed > (theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) {
			bounceYSpeed -= (bounceYSpeed - ((theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1))) >> 1;
		}
		// bounceY closes the same gap from below, so the two splash strips slide in from opposite
		// sides and meet at the centre.
		if (bounceY < (theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) {
			bounceY += (((theCanvas.getWidth() >> 1) - (splash.getWidth() >> 1)) - bounceY) >> 1;
		}
		// The top strip is 155 tall (100 above the middle plus 55 below), so the lower strip's
		// clip at the middle plus 55 starts exactly where this one ends.
		clipRect(0, (theCanvas.getHeight() >> 1) - 100, theCanvas.getWidth(), 155);
		theCanvas.drawBitmap(splash, bounceYSpeed, (theCanvas.getHeight() >> 1) - 100, myPaint);

		clipRect(0, (theCanvas.getHeight() >> 1) + 55, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawBitmap(splash, bounceY, (theCanvas.getHeight() >> 1) - 100, myPaint);

	}

	@Override
	public final void GameLoop() {
		myPaint.setTypeface(myFont);

		// The map is repainted into a fresh 512x512 bitmap from the origin, with the camera saved
		// before and passed back after, so the whole map lands in the image.
		if (myWorld.render) {
			mapBackground.recycle();
			mapBackground = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			Canvas tmpCanvas = new Canvas(mapBackground);
			int tx = myWorld.cameraX;
			int ty = myWorld.cameraY;
			myWorld.setAbsoluteCamera(0, 0);
			myWorld.paint(tmpCanvas);
			myWorld.displayW = theCanvas.getWidth();
			myWorld.displayH = theCanvas.getHeight();
			myWorld.setCamera(tx, ty);
		}

		// Taps only count as monster touches once spawning has started.
		if (startSpawning) {
			MonsterTouch = touched;
		} else {
			MonsterTouch = false;
		}
		if (backPressed) {
			backLocked = true;
			paused = true;

		}
		if (paused) {
			initPauseMenu();
		}

		if (activePlayer.useTouchControl && touchScrolled && !myInfoDialog.isVisible) {
			// The drag is negated and doubled, so the map follows the finger. resetTouch stops the
			// same drag being applied again next frame.
			myWorld.setCamera((int) -touchDistanceX * 2, (int) -touchDistanceY * 2);
			resetTouch();
		}
		if (touched && !myInfoDialog.isVisible) {
			if (MonsterTouch) {
				fxList.add(new FX((int) touchX + myWorld.getViewX(), (int) touchY + myWorld.getViewY(), 3, 0));
			}
		}
		if (!activePlayer.useTouchControl) {
			// scroll the map with the on-screen arrows at the screen edges
			int tx = (theCanvas.getWidth() >> 1) - 24;
			if (touchX > tx && touchX < tx + 48) {
				if (touchY < 36 && touchY >= 0) {
					if (myWorld.getViewY() > 0) {
						myWorld.setCamera(0, -8);
						// An arrow tap must not also spawn a touch effect or count as a button
						// release.
						MonsterTouch = false;
						touchReleased = false;
					}
				}
				if (touchY > theCanvas.getHeight() - 36) {
					if (myWorld.getViewY() < 512 - theCanvas.getHeight()) {
						myWorld.setCamera(0, 8);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
			}
			int ty = (theCanvas.getHeight() >> 1) - 24;
			if (touchY > ty && touchY < ty + 48) {
				if (touchX < 36 && touchX >= 0) {
					if (myWorld.getViewX() > 0) {
						myWorld.setCamera(-8, 0);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
				if (touchX > theCanvas.getWidth() - 36) {
					if (myWorld.getViewX() < 512 - theCanvas.getWidth()) {
						myWorld.setCamera(8, 0);
						MonsterTouch = false;
						touchReleased = false;
					}
				}
			}

			if (MonsterTouch) {
				fxList.add(new FX((int) touchX + myWorld.getViewX(), (int) touchY + myWorld.getViewY(), 3, 0));
			}
		}

		renderScene();

		if (!myInfoDialog.isVisible) {
			myPaint.setAlpha(255);
			if (!activePlayer.useTouchControl) {
				if (myWorld.getViewY() > 0) {
					int tx, ty;
					tx = (theCanvas.getWidth() >> 1) - 17;
					ty = 4;
					// Each arrow is a 34x34 cell of sprites[1]; the draw offsets pick the cell.
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx, ty - 34, myPaint);
				}
				if (myWorld.getViewY() < 512 - theCanvas.getHeight()) {
					int tx, ty;
					tx = (theCanvas.getWidth() >> 1) - 17;
					ty = theCanvas.getHeight() - 38;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx - 34, ty - 34, myPaint);
				}
				if (myWorld.getViewX() > 0) {
					int tx, ty;
					tx = 4;
					ty = (theCanvas.getHeight() >> 1) - 17;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx, ty, myPaint);
				}
				if (myWorld.getViewX() < 512 - theCanvas.getWidth()) {
					int tx, ty;
					tx = theCanvas.getWidth() - 38;
					ty = (theCanvas.getHeight() >> 1) - 17;
					clipRect(tx, ty, 34, 34);
					theCanvas.drawBitmap(sprites[1], tx - 34, ty, myPaint);
				}
			}

			myPaint.setARGB(64, 0, 0, 0);
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawRect(0, 0, 108, 22, myPaint);
			int tx, ty;
			tx = 4;
			ty = 4;
			myPaint.setAlpha(255);
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx, ty - 28, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			// Each value picks a 16-pixel column of imgUI, so a count of 3 draws from offset 48.
			theCanvas.drawBitmap(imgUI, tx - (maxMechanicCount << 4), ty, myPaint);
			tx += 18;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx - 16, ty - 28, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgUI, tx - (savedMechanics << 4), ty, myPaint);
			tx += 18;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgStatus, tx - 106, ty - 24, myPaint);
			tx += 16;
			clipRect(tx, ty, 16, 16);
			theCanvas.drawBitmap(imgUI, tx - (diedMechanics << 4), ty, myPaint);

			// The delay is reset to 28 and counts down to 0, so a mechanic spawns every 29 frames.
			if (spawnMechanicDelay > 0) {
				spawnMechanicDelay--;
			} else {
				spawnMechanicDelay = 28;
				if (spawnMechanicCount > 0) {
					spawnMechanicCount--;
					mechanicList.add(new Mechanic(spawnMechanicX, spawnMechanicY, 16, 21, myWorld));
					fxList.add(new FX(spawnMechanicX, spawnMechanicY, 1, 0));
					// The sound plays on the spawn that leaves the count one below
					// maxMechanicCount.
					if (spawnMechanicCount == maxMechanicCount - 1) {
						playSound(1, false);
					}
				} else {
					// no more mechanics to spawn in spawner, check if all mechanics saved or dead
					if (liveMechanics == 0 && savedMechanics > 0) {
						// no more live mechanics, and some mechanics saved. we 'beat' the level
						if (savedMechanics > 0) {
							// add all score for this level
							addScore(savedMechanics * 100); // 100 points per saved mechanic
							addScore(chestOpened * 10); // 10 points per collected chest
							// Worlds are stored 1-based, so world 1 maps to row 0. Levels are used
							// as given.
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCompleted(true);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setScore(finalScore);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setEndMechanics(savedMechanics);
							activePlayer.myLevelStats[getWorld() - 1][getLevel()].setChestsCollected(chestOpened);
							initWelldone();
							// Returning skips the failure check and the dialog and toast drawing
							// for this frame.
							return;
						}
					}
				}
			}

			// The level fails only when no mechanics remain to count and none were saved. The
			// score stored is the one the level started with.
			if (maxMechanicCount == 0 && savedMechanics == 0) {
				// no mechanics left and none saved, the level is failed
				activePlayer.myLevelStats[getWorld() - 1][getLevel()].setCompleted(false);
				activePlayer.myLevelStats[getWorld() - 1][getLevel()].setScore(startScore);
				activePlayer.myLevelStats[getWorld() - 1][getLevel()].setEndMechanics(savedMechanics);
				initWelldone();

			}
		}
		if (myInfoDialog.isVisible) {
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawARGB(128, 0, 0, 0);

			int dialogX = (theCanvas.getWidth() >> 1) - 125;
			int dialogY = (theCanvas.getHeight() >> 1) - 125;
			myPaint.setTextSize(18);
			myPaint.setAntiAlias(true);
			myInfoDialog.paint(theCanvas, touchX, touchY, myPaint);

			myPaint.setARGB(255, 255, 255, 255);
			// Clearing touchReleased uses up the tap. The dialog scrolls first, then loads the
			// next script line, and only then hides.
			if (myButtons[4].isTouched() && touchReleased) {
				myButtons[4].reset();
				touchReleased = false;
				if (myInfoDialog.myWrap.hasNext()) {
					myInfoDialog.myWrap.scrollDown();
				} else {
					if (myInfoDialog.hasMore) {
						myInfoDialog.nextScriptLine(getResources());
					} else {
						myInfoDialog.hide();
						touchReleased = true;
					}
				}
			}
		}
		myPaint.setARGB(255, 255, 255, 255);
		myToast.paint(theCanvas, myPaint);
	}

	public void destroy() {
		destroyMap();
	}

	@Override
	public Bundle saveState(Bundle saveState) {
		saveState.putInt("GameState", GameState);
		saveState.putString("PROFILEID", PROFILEID);
		saveState.putBoolean("touchreleased", touchReleased);
		saveState.putInt("titleBounce", bounceY);
		// Sounds stop and the profile is written whenever state is saved, not only on exit.
		stopAllSounds();
		if (myInfoDialog != null) {
			saveState.putBoolean("ShowInfoDialog", myInfoDialog.isVisible);
		}
		if (activePlayer != null) {
			activePlayer.saveSettings(getContext(), PROFILEID);
		}
		return saveState;
	}

	@Override
	public synchronized void restoreState(Bundle savedState) {
		GameState = savedState.getInt("GameState");
		touchReleased = savedState.getBoolean("touchreleased");
		bounceY = savedState.getInt("titleBounce");
		// -1 coordinates keep a stale tap from hitting anything after restore.
		touchX = -1;
		touchY = -1;
		PROFILEID = savedState.getString("PROFILEID");
		if (savedState.getBoolean("ShowInfoDialog") && myInfoDialog != null) {
			myInfoDialog.show();
		}
		if (activePlayer != null) {
			activePlayer.loadSettings(getContext(), PROFILEID);
		}
		myFont = Typeface.createFromAsset(getAssets(), "fonts/airstrip.ttf");
		// Only the pause menu, main menu and profile screen need their buttons rebuilt after
		// restore.
		if (GameState == 60) {
			initPauseMenu();
		}
		if (GameState == 64) {
			InitMenu();
		}
		if (GameState == 62) {
			initProfile();
		}
	}

	public final void onResume() {
		if (activePlayer.useMusic) {
			// The track is level modulo 4, so level 5 plays track 1 and myGameMusic needs at least
			// four entries.
			myGameMusic[getLevel() % 4].play(true);
		}
	}

	public final void onPause() {
		if (activePlayer.useMusic) {
			myGameMusic[getLevel() % 4].stop();
		}
	}

	public final void onStop() {
		if (activePlayer.useMusic) {
			myGameMusic[getLevel() % 4].stop();
		}
	}

	public static final void destroyMap() {
		monsterList.clear();
		sceneryList.clear();
		bulletList.clear();
		fxList.clear();
		mechanicList.clear();
		myGameMusic[getLevel() % 4].stop();
		System.gc();

	}

	public static final void drawStringF(String txt, int x, int y) {
		int myLength = (int) myPaint.measureText(txt);
		// x == -1 centers the text horizontally
		if (x == -1) {
			// Example: a 480-wide canvas and 100-wide text give x = 190.
			x = (theCanvas.getWidth() >> 1) - (myLength >> 1);
		}

		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawText(txt, x, y, myPaint);

	}

	public final void InitMenu() {
		setWorldTicks(300);
		paused = false;
		setWorldTicks(0);

		final int buttonOptions = 256;
		int width = (theCanvas.getWidth() >> 1);
		// Four 42-wide buttons sit at a 64 spacing across a 256-wide row centred on the screen.
		// Example: width 480 gives x = 112, 176, 240, 304.
		int startX = width - (buttonOptions >> 1);
		myButtons[0] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[0].setBitmap(res, R.drawable.btn_play);
		startX += 64;
		myButtons[2] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[2].setBitmap(res, R.drawable.btn_sound);
		startX += 64;
		myButtons[5] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		// The reset button's image offset shows the current control mode.
		if (activePlayer.useTouchControl) {
			myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
		} else {
			myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
		}
		startX += 64;
		myButtons[1] = new TouchButton(startX, (theCanvas.getHeight() >> 1) - 10, 42, 42);
		myButtons[1].setBitmap(res, R.drawable.btn_info);
		startX += 64;

		final int buttonOptions2 = 128;
		width = (theCanvas.getWidth() >> 1);
		// The second row holds two buttons across 128, centred the same way.
		startX = width - (buttonOptions2 >> 1);
		myButtons[3] = new TouchButton(startX, (theCanvas.getHeight() >> 1) + 42, 42, 42);
		myButtons[3].setBitmap(res, R.drawable.btn_profile);
		startX += 64;
		myButtons[6] = new TouchButton(startX, (theCanvas.getHeight() >> 1) + 42, 42, 42);
		myButtons[6].setBitmap(res, R.drawable.btn_stats);
		startX += 64;

		myButtons[4] = new TouchButton(theCanvas.getWidth() - 44, theCanvas.getHeight() - 44, 42, 42);
		myButtons[4].setBitmap(res, R.drawable.btn_upload);

		myButtons[7] = new TouchButton(theCanvas.getWidth() - 76, theCanvas.getHeight() - 128, 71, 26);
		myButtons[7].setBitmap(res, R.drawable.moregames);

		imgLogo = BitmapFactory.decodeResource(res, R.drawable.logo);

		backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);

		calculateCompletion();

		// The logo starts 200 above the top of the screen.
		logoY = -200;

		GameState = 1; // main menu
		paused = false;
		System.gc();

	}

}
