package com.pelmerel.engine;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.orangepixel.audio.Tune;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.gui.FlingList;
import com.orangepixel.gui.GameDialog;
import com.orangepixel.gui.GameToast;
import com.orangepixel.gui.TouchButton;
import com.orangepixel.utils.Loader;
import com.rumblex.Achievement;
import com.rumblex.Connect;
import com.rumblex.HighScore;

import java.util.LinkedList;

/**
 * Main game surface. LogicLoop is a per-frame state machine on GameState: 1 menu, 3 loading, 50
 * splash, 51 banner, 52 level (re)build, 53 level result, 54 level select, 55 achievements, 60
 * pause, 61 info, 62 profile picker, 63 profile view, 64 story animation, 65 highscores.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static Bitmap[] sprites;
	static Bitmap imgUI;

	static Bitmap imgDialog;
	static Bitmap imgStatus;

	static Bitmap imgDialogTitle;
	static GameDialog myDialog;
	static GameToast myToast;

	public static Loader myLoader;

	static int maxMechanicCount;
	static int startMechanics;
	static int diedMechanics;
	static int finalScore;
	static int startScore;

	static Bitmap btnNoSound;

	static int[] score;

	public static StringBuffer myText;

	static TouchButton[] myButtons;

	static TouchButton[] myKeyButtons;

	static Bitmap imgLevelPreview;
	public static FlingList myFlingList;

	public static Tune[] myGameMusic;

	Typeface myFont;
	private String[] ProfileNames = new String[3];
	private String PROFILEID;
	public int currentProfileSlot;
	public final Handler dialogHandler = new Handler();
	Runnable profileEdit;
	PlayerProfile activePlayer;

	static int statsCompletePercentage = 0;
	static int statsTotalScore = 0;

	static Bitmap imgLogo;
	static int logoY;

	static int bounceY;
	static int bounceYSpeed;
	static int bounceYStartSpeed;

	// scrolling background
	static Bitmap imgPanel;

	// animation screens
	Animation.Actor myActor;
	Animation myAnimation;
	public static Shader backgroundShader;
	Shader animationBackground;
	static LinkedList<FX> fxList;
	static Bitmap zoomTitle;
	static int zoomBounceY;
	static int zoomBounceYSpeed;

	static Bitmap splash;

	/**
	 * Runs once per frame. It draws the screen for GameState and handles that screen's input.
	 * State 2, entered once a level is loaded, has no case here and only gets the toast.
	 */
	@Override
	public final void LogicLoop() {

		// The shared paint gets this typeface each frame before any screen draws.
		myPaint.setTypeface(myFont);

		switch (GameState) {

		case 1: // menu

			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			// draw mechanics logo

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgLogo,
					(theCanvas.getWidth() >> 1) - (imgLogo.getWidth() >> 1),
					logoY, myPaint);

			// Eases logoY toward 4 by halving the remaining gap each frame. From -100 it goes -48,
			// -22, -9, -3, 0, 2, 3 and then stays at 3, because a gap of 1 shifts down to 0. From
			// above it does reach 4, e.g. 10, 7, 5, 4.
			logoY = logoY + ((4 - logoY) >> 1);

			// maintain buttons
			myPaint.setARGB(255, 255, 255, 255);
			// Button frame. The 52-pixel clip surrounds the 42-pixel button with 5 pixels on each
			// side. Drawing sprites[1] 73 pixels to the left puts its columns 68 to 119 inside the
			// clip.
			clipRect(myButtons[0].getX() - 5, myButtons[0].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					myButtons[0].getY() - 5, myPaint);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[1].getX() - 5, myButtons[1].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[1].getX() - 73,
					myButtons[1].getY() - 5, myPaint);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[2].getX() - 5, myButtons[2].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[2].getX() - 73,
					myButtons[2].getY() - 5, myPaint);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[5].getX() - 5, myButtons[5].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[5].getX() - 73,
					myButtons[5].getY() - 5, myPaint);
			myButtons[5].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					myButtons[3].getY() - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[6].getX() - 5, myButtons[6].getY() - 5, 42 + 10,
					42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[6].getX() - 73,
					myButtons[6].getY() - 5, myPaint);
			myButtons[6].paint(theCanvas, touchX, touchY, myPaint);

			// more games button
			clipRect(myButtons[7].getX() - 5, myButtons[7].getY() - 5, 72, 32);
			myButtons[7].paint(theCanvas, touchX, touchY, myPaint);

			// upload score
			if ((statsTotalScore > activePlayer.statsTotalScoreLastUploaded)
					&& (activePlayer.hasValidMail())) {
				// Blinks: drawn for 15 ticks out of every 20.
				if (getWorldTicks() % 20 < 15) {
					myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
				}
			}

			// Muted marker over the music button. btnNoSound is drawn 42 to the left so its second
			// 42-pixel cell shows.
			if (!activePlayer.useMusic) {
				clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
				theCanvas.drawBitmap(btnNoSound, myButtons[2].getX() - 42,
						myButtons[2].getY(), myPaint);
			}

			// Bottom bar: a 24-pixel left cap at 32, then (width - 112) / 32 middle tiles from x =
			// 56, then a 24-pixel right cap. At width 480 that is 11 tiles ending at 408 and a cap
			// ending at 432.
			int i = ((theCanvas.getWidth() - 112) >> 5);
			int x = 56;
			while (--i >= 0) {
				clipRect(x, theCanvas.getHeight() - 32, 32, 32);
				theCanvas.drawBitmap(imgPanel, x - 24,
						theCanvas.getHeight() - 32, myPaint);
				x = x + 32;
			}
			clipRect(x, theCanvas.getHeight() - 32, 24, 32);
			theCanvas.drawBitmap(imgPanel, x - (imgPanel.getWidth() - 24),
					theCanvas.getHeight() - 32, myPaint);

			clipRect(32, theCanvas.getHeight() - 32, 24,
					32);
			theCanvas.drawBitmap(imgPanel, 32, theCanvas.getHeight() - 32,
					myPaint);

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			x = 40;
			i = theCanvas.getHeight() - 4;
			theCanvas.drawText(
					getResources().getString(R.string.stats_completed)
							+ statsCompletePercentage + " %", x, i, myPaint);

			x = (int) ((theCanvas.getWidth() >> 1)
					+ 156 - myPaint.measureText("score: " + statsTotalScore));
			theCanvas.drawText(
					getResources().getString(R.string.stats_score)
							+ statsTotalScore, x, i, myPaint);

			// check interaction with the buttons
			if ((myButtons[0].isTouched()) && (touchReleased)) {
				myButtons[0].reset();
				touchReleased = false;
				startNewGame();
			}
			if ((myButtons[1].isTouched()) && (touchReleased)) {
				myButtons[1].reset();
				touchReleased = false;
				initInfoScreen();

			}
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				touchReleased = false;
				myButtons[2].reset();
				activePlayer.useMusic = !activePlayer.useMusic;

				if (activePlayer.useMusic) {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_music_on),
							8, 1);
				} else {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_music_off),
							8, 1);
				}
			}

			if ((myButtons[3].isTouched()) && (touchReleased)) {
				myButtons[3].reset();
				touchReleased = false;
				initEditProfile();
			}

			// upload to rumblex website
			if ((myButtons[4].isTouched()) && (touchReleased)) {
				myButtons[4].reset();
				touchReleased = false;

				// update local player vars
				activePlayer.statsTotalScoreLastUploaded = statsTotalScore;
				activePlayer.saveSettings(this.getContext(), PROFILEID);

				HighScore.addScore(activePlayer.rumbleXMail, statsTotalScore,
						Integer.toString(statsTotalScore));
			}

			// touchcontrol button
			if ((myButtons[5].isTouched()) && (touchReleased)) {
				myButtons[5].reset();
				touchReleased = false;

				// update local player vars
				activePlayer.useTouchControl = !activePlayer.useTouchControl;
				activePlayer.saveSettings(this.getContext(), PROFILEID);

				if (activePlayer.useTouchControl) {
					// btn_reset is read in 42-pixel cells: 168 (cell 4) is the touch-on look and
					// 126 (cell 3) the touch-off look.
					myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
				} else {
					myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
				}

				if (activePlayer.useTouchControl) {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_touch_on),
							8, 1);
				} else {
					myToast.makeText(getResources().getString(R.string.ui_settings),
							getResources().getString(R.string.ui_touch_off),
							8, 1);
				}
			}

			// open the highscore screen
			if ((myButtons[6].isTouched()) && (touchReleased)) {
				myButtons[6].reset();
				touchReleased = false;

				initHighscore();
			}

			if ((myButtons[7].isTouched()) && (touchReleased)) {
				// open the publisher's page in the market
				myButtons[7].reset();
				touchReleased = false;
				final String url = "market://search?q=pub:OrangePixel";
				final Intent i1 = new Intent(Intent.ACTION_VIEW);
				i1.setData(Uri.parse(url));
				getParentActivity().startActivity(i1);

			}

			// check the Connect process and display toast messages on the
			// events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX",
						getResources().getString(R.string.rx_uploaddone),
						8, 1);
				Connect.setIdle();
			}

			// backLocked marks this back press as handled before the profile screen opens.
			if ((backPressed) && (!backLocked)) {
				backLocked = true;
				initProfile();
			}

			break;
		case 3:
			drawBackground();

			x = (theCanvas.getWidth() >> 1) - 32;
			i = theCanvas.getHeight() - 18;

			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(24);
			drawStringF(getResources().getString(R.string.loading),
					-1, (theCanvas.getHeight() >> 1) + 20);

			if (Loader.loading()) {

				clipRect(x, i + 1, Loader.getPercentage(), 3);
				theCanvas.drawRGB(255, 255, 255);

				clipRect(x, i + 3, Loader.getPercentage(), 3);
				theCanvas.drawRGB(80, 180, 255);

				myPaint.setARGB(255, 64, 64, 64);

				clipRect(x, i, 64, 6);
				theCanvas.drawRect(x, i, 64, 6, myPaint);

				// Only the bitmaps for the current loader step are decoded in a frame, so the bar
				// is redrawn between decodes.
				switch (Loader.getStep()) {

				case 0:
					break;

				case 1:
					sprites[0] = BitmapFactory.decodeResource(res,
							R.drawable.mechanics);
					imgStatus = BitmapFactory.decodeResource(res,
							R.drawable.status);
					break;
				case 2:
					sprites[1] = BitmapFactory.decodeResource(res,
							R.drawable.btn_dpad);
					sprites[2] = BitmapFactory.decodeResource(res,
							R.drawable.fx);
					break;

				case 3:
					sprites[3] = BitmapFactory.decodeResource(res,
							R.drawable.po1);
					sprites[4] = BitmapFactory.decodeResource(res,
							R.drawable.po2);

					break;
				case 4:
					sprites[5] = BitmapFactory.decodeResource(res,
							R.drawable.a01);
					sprites[6] = BitmapFactory.decodeResource(res,
							R.drawable.a02);
					break;

				case 5:
					sprites[7] = BitmapFactory.decodeResource(res,
							R.drawable.po3);
					sprites[8] = BitmapFactory.decodeResource(res,
							R.drawable.exit01);
					break;

				case 6:
					sprites[10] = BitmapFactory.decodeResource(res,
							R.drawable.blob);
					sprites[11] = BitmapFactory.decodeResource(res,
							R.drawable.btn_x);

					break;

				case 7:
					sprites[12] = BitmapFactory.decodeResource(res,
							R.drawable.mummy);
					sprites[13] = BitmapFactory.decodeResource(res,
							R.drawable.fx2);

					break;

				}

			} else {

				// loading done
				myLoader = null;

				// When loading ends with no world chosen (below 1), the profile picker opens.
				// Otherwise state 52 rebuilds the current level directly.
				if (getWorld() < 1) {
					initProfile();

				} else {
					GameState = 52;
				}
			}

			break;

		case 50:
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setAlpha(255);
			theCanvas.drawRGB(255, 255, 255);
			clipRect(0, (theCanvas.getHeight() >> 1) - 100,
					theCanvas.getWidth(), 155);
			theCanvas.drawBitmap(splash,
					(theCanvas.getWidth() >> 1) - 126,
					(theCanvas.getHeight() >> 1) - 100, myPaint);
			clipRect(0, (theCanvas.getHeight() >> 1) + 55,
					theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(splash,
					(theCanvas.getWidth() >> 1) - 126,
					(theCanvas.getHeight() >> 1) - 100, myPaint);

			// pick one of two banners at random
			if (getWorldTicks() > 72) {

				// Ticks restart at -75 and state 51 leaves once they pass 98, so the banner stays
				// about 174 ticks unless tapped.
				setWorldTicks(-75);

				if (getRandom(0, 50) < 25) {
					splash = BitmapFactory.decodeResource(res,
							R.drawable.ad01);

					backgroundShader = new LinearGradient(0, 0, 0,
							theCanvas.getHeight(),
							Color.argb(255, 18, 48, 92),
							Color.argb(255, 109, 199, 229),
							Shader.TileMode.MIRROR);
				} else {
					splash = BitmapFactory.decodeResource(res,
							R.drawable.ad02);

					backgroundShader = new LinearGradient(0, 0, 0,
							theCanvas.getHeight(),
							Color.argb(255, 0, 0, 0), Color.argb(255, 0, 0, 0),
							Shader.TileMode.MIRROR);

				}

				// Clears touch input so a tap made during the splash does not end the banner at
				// once.
				resetTouch();
				GameState = 51;
			}
			break;

		case 51: // banner screen
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setShader(backgroundShader);
			theCanvas.drawPaint(myPaint);
			myPaint.setShader(null);

			theCanvas.drawBitmap(splash, 0, 0, myPaint);
			if ((getWorldTicks() > 98) || (touched)) {

				// Before leaving, the banner gradient is replaced by an orange one.
				backgroundShader = new LinearGradient(0, 0, 0,
						theCanvas.getHeight(), Color.argb(255, 249, 180, 32),
						Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
				GameState = 3;
				// Recycled after its last draw in this frame. splash can't be drawn again without
				// a new decode.
				splash.recycle();

			}
			break;
		case 52:

			// restart the level
			destroyMap();
			// Drops level-select buttons 1..15 before the map loads; 0, 21 and 22 are kept. State
			// 54 paints 1..15 without a null check, so they must be rebuilt before it runs again.
			for (i = 1; i < 16; i++) {
				myKeyButtons[i] = null;
			}
			System.gc();

			for (i = 5; --i >= 0;) {
				score[i] = 0;
			}
			finalScore = 0;
			startScore = finalScore;

			// Start count rules. World 1 level 0 begins with 4. Level 0 of a later world carries
			// over the end count of the previous world's last level (index 14, 15 levels per
			// world). Any other level takes the previous level's end count.
			if ((getWorld() == 1) && (getLevel() == 0)) {
				startMechanics = 4;
			} else if (getLevel() == 0) {
				startMechanics = activePlayer.myLevelStats[getWorld() - 2][14]
						.getEndMechanics();
			} else {
				startMechanics = activePlayer.myLevelStats[getWorld() - 1][getLevel() - 1]
						.getEndMechanics();
			}
			maxMechanicCount = startMechanics;
			diedMechanics = 0;

			setWorldTicks(99);

			loadMap();

			zoomTitle = BitmapFactory.decodeResource(res, R.drawable.tit_tap);

			zoomBounceY = 0;
			zoomBounceYSpeed = -8;

			if (activePlayer.useMusic) {
				// Track cycles through 4 by level: level 5 plays track 1.
				myGameMusic[(getLevel()) % 4].play(true);
			}
			paused = false;
			GameState = 2;

			// Progress is saved on every level start or restart, after the state has switched to
			// 2.
			activePlayer.saveSettings(this.getContext(), PROFILEID);

			break;

		case 53:
			// level finished or failed
			if (maxMechanicCount >= 0) {
				renderScene();
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawARGB(128, 0, 0, 0);
			} else {
				drawBackground();
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawARGB(128, 0, 0, 0);
			}

			// message box
			int xstart = (theCanvas.getWidth() >> 1) - 124;
			int ystart = (theCanvas.getHeight() >> 1) - 124;
			myPaint.setARGB(255, 255, 255, 255);
			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);

			// Stats are written only for a level just played. A count of -1 means the screen was
			// opened from level select to view stored results, and those must not be overwritten.
			if (maxMechanicCount >= 0) {
				activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.setCompleted(true);
				activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.setScore(finalScore);

			}

			// we have different header depending if we finished or not
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() == 0) {
				// failed level
				theCanvas.drawBitmap(imgDialogTitle, xstart + 82, bounceY
						+ ystart, myPaint);
			} else {
				// completed level
				theCanvas.drawBitmap(imgDialogTitle, xstart + 49, bounceY
						+ ystart, myPaint);
			}
			// Floor at 32. The stored launch speed changes sign and, when negative, shrinks by 1,
			// so each upward launch is weaker and the title settles.
			if (bounceY >= 32) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			// Gravity: speed grows by 1 per frame and is capped at 12.
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// continue button
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() > 0) {
				myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
			}
			// retry button
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			// text line with score and coins
			myPaint.setTextSize(22);

			// when died, then we do not show score and stuff
			if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
					.getEndMechanics() == 0) {
				// mechanics title
				ystart = (theCanvas.getHeight()) >> 1;
				xstart = (theCanvas.getWidth() >> 1) - 30;
				clipRect(xstart, ystart, 16, 21);
				theCanvas.drawBitmap(sprites[0], xstart, ystart, myPaint);
				xstart += 20;
				clipRect(xstart, ystart, 14, 20);
				theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
				xstart += 16;
				clipRect(xstart, ystart, 16, 16);
				// Drawn unshifted, so the first cell (0) shows.
				theCanvas.drawBitmap(imgUI, xstart, ystart, myPaint);

			} else {

				// score bar
				xstart = (theCanvas.getWidth() >> 1) - 124 + 32;
				ystart = (theCanvas.getHeight() >> 1) - 124 + 86;

				// mechanics title
				clipRect(xstart, ystart, 16, 21);
				theCanvas.drawBitmap(sprites[0], xstart, ystart, myPaint);
				xstart += 20;

				clipRect(xstart, ystart, 14, 20);
				theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
				xstart += 16;
				clipRect(xstart, ystart, 16, 16);
				// imgUI is read as a strip of 16-pixel digit cells. Shifting left by count << 4
				// shows the matching cell: 3 mechanics shift 48 pixels to the fourth cell.
				theCanvas.drawBitmap(
						imgUI,
						xstart
								- (activePlayer
										.myLevelStats[getWorld() - 1][getLevel()]
										.getEndMechanics() << 4), ystart,
						myPaint);

				xstart = (theCanvas.getWidth() >> 1);
				clipRect(xstart, ystart, 23, 20);
				theCanvas.drawBitmap(sprites[11], xstart - 14, ystart, myPaint);

				// Right-aligns the value at center + 100. The appended "00" shows the count times
				// 100, e.g. 3 becomes "300". The chest row appends "0", so it shows times 10.
				xstart = (theCanvas.getWidth() >> 1) + 100
						- ((int) myPaint.measureText(Integer
								.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
										.getEndMechanics()) + "00"));
				// Text baselines sit 19 below the row top. Each draw adds 19 and takes it back so
				// ystart stays on the row top.
				ystart = ystart + 19;

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawText(
						Integer.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
								.getEndMechanics()) + "00", xstart, ystart,
						myPaint);
				ystart = ystart - 19;

				// do we have chests on this map
				if (activePlayer.myLevelStats[getWorld() - 1][getLevel()]
						.getChestsInMap() > 0) {
					// score bar
					ystart = ystart + 22;
					xstart = (theCanvas.getWidth() >> 1) - 124 + 32;

					clipRect(xstart, ystart, 26, 26);
					theCanvas.drawBitmap(sprites[6], xstart, ystart, myPaint);
					xstart += 30;
					ystart += 4;
					clipRect(xstart, ystart, 14, 20);
					theCanvas.drawBitmap(sprites[11], xstart, ystart, myPaint);
					xstart += 14;
					clipRect(xstart, ystart, 16, 16);
					theCanvas.drawBitmap(
							imgUI,
							xstart
									- (activePlayer
											.myLevelStats[getWorld() - 1][getLevel()]
											.getChestsCollected() << 4),
							ystart, myPaint);
					ystart -= 4;
					xstart = (theCanvas.getWidth() >> 1);
					clipRect(xstart, ystart, 23, 20);
					theCanvas.drawBitmap(sprites[11], xstart - 14, ystart,
							myPaint);
					myPaint.setTextSize(22);
					xstart = (theCanvas.getWidth() >> 1)
							+ 100
							- ((int) myPaint.measureText(Integer
									.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
											.getChestsCollected()) + "0"));
					ystart = ystart + 19;

					clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
					theCanvas.drawText(
							Integer.toString(activePlayer.myLevelStats[getWorld() - 1][getLevel()]
									.getChestsCollected()) + "0", xstart,
							ystart, myPaint);
					ystart = ystart - 19;
				}

				ystart += 30;
				// level score
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());

				xstart = (theCanvas.getWidth() >> 1) - 124 + 32;
				ystart += 19;
				theCanvas.drawText(
						getResources().getString(R.string.stats_levelscore),
						xstart, ystart, myPaint);
				ystart = ystart - 19;

				xstart = (theCanvas.getWidth() >> 1)
						+ 100
						- (int) myPaint.measureText(Integer
								.toString((activePlayer.myLevelStats[getWorld() - 1][getLevel()]
										.getScore())));
				ystart += 19;
				theCanvas.drawText(Integer
						.toString((activePlayer.myLevelStats[getWorld() - 1][getLevel()]
								.getScore())), xstart, ystart, myPaint);
				ystart = ystart - 19;
			}

			// Continue needs a non-zero count. 0 means every mechanic was lost, and then only
			// retry is offered; the button is also not drawn when the stored end count is 0.
			if ((maxMechanicCount != 0) && (myButtons[2].isTouched())
					&& (touchReleased)) {
				touchReleased = false;
				myButtons[2].reset();

				destroyMap();
				calculateCompletion();
				initLevelSelect(getWorld());

				if (maxMechanicCount >= 0) {
					// world finished?
					if ((getWorld() == 1) && (getLevel() == 14)) {
						checkAchievements(20);
						initAnimation(2);
						if (activePlayer.useMusic) {
							myGameMusic[2].play(true);
						}
					}

					if ((getWorld() == 2) && (getLevel() == 14)) {
						checkAchievements(21);
						initAnimation(3);
						if (activePlayer.useMusic) {
							myGameMusic[3].play(true);
						}
					}

					if ((getWorld() == 3) && (getLevel() == 14)) {
						checkAchievements(22);
						initAnimation(4);
						if (activePlayer.useMusic) {
							myGameMusic[1].play(true);
						}
					}

				}
			}

			if ((myButtons[3].isTouched()) && (touchReleased)) {
				touchReleased = false;
				myButtons[3].reset();

				// A failed run (count 0) restarts from the level's start count with the score
				// cleared. State 52 then recomputes the start count anyway.
				if (maxMechanicCount == 0) {
					setScore(0);
					maxMechanicCount = startMechanics;
				}
				destroyMap();
				GameState = 52;
			}
			break;

		case 54: // level select and switching worlds
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			// draw the world preview strip
			clipRect((theCanvas.getWidth() >> 1)
					- (imgLevelPreview.getWidth() >> 1), logoY,
					theCanvas.getWidth(), 86);
			// imgLevelPreview stacks one 86-pixel band per world. World 3 shows the band starting
			// 172 pixels down.
			theCanvas.drawBitmap(imgLevelPreview, (theCanvas.getWidth() >> 1)
					- (imgLevelPreview.getWidth() >> 1), logoY - (getWorld() - 1)
					* 86, myPaint);

			logoY = logoY + ((4 - logoY) >> 1);

			// Small repeating hop. From 0 with speed -4 the offset runs -4, -7, -9, -10, -10, -9,
			// -7, -4, 0. The next positive value is clamped back to 0 with speed -4, so the hop is
			// 10 pixels every 10 frames.
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 6) {
				bounceYSpeed++;
			}
			if (bounceY > 0) {
				bounceY = 0;
				bounceYSpeed = -4;
			}

			myPaint.setARGB(255, 255, 255, 255);
			for (i = 1; i < 16; i++) {
				myKeyButtons[i].paint(theCanvas, touchX, touchY, myPaint);
				boolean canPlay = true;

				// Button i stands for level i - 1 in myLevelStats.
				if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
						.getCompleted()) {
					canPlay = true;

					// difference in mechanics compared to the previous level
					int extraMechanics = 0;
					// Difference from the previous level's end count. Level 1 of world 1 compares
					// with the starting 4; level 1 of a later world compares with the previous
					// world's last level.
					if ((getWorld() == 1) && (i == 1)) {
						// first level starts with 4 mechanics
						extraMechanics = activePlayer.myLevelStats[0][0]
								.getEndMechanics() - 4;
					} else if (i == 1) {
						// first level of a world compares to the last level of
						// the previous world
						extraMechanics = activePlayer.myLevelStats[getWorld() - 1][0]
								.getEndMechanics()
								- activePlayer.myLevelStats[getWorld() - 2][14]
										.getEndMechanics();
					} else {
						extraMechanics = activePlayer.myLevelStats[getWorld() - 1][i - 1]
								.getEndMechanics()
								- activePlayer.myLevelStats[getWorld() - 1][i - 2]
										.getEndMechanics();
					}

					// draw the status icon
					clipRect(myKeyButtons[i].getX() + imgDialogTitle.getWidth()
							- 24, myKeyButtons[i].getY() + 3 + bounceY, 24, 24);
					if (extraMechanics < 0) {
						// lost mechanics on this level
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX()
								+ (imgDialogTitle.getWidth() - 24) - 82,
								myKeyButtons[i].getY() + 3 + bounceY - 24,
								myPaint);
					} else {

						int expectedMechanics;

						// Expected end count by world and button. World 3: buttons 9 and up expect
						// 8, buttons 2 to 8 expect 7, button 1 expects 6. World 2: buttons 12 and
						// up expect 6, the rest 5. Any other world expects 4. The order of tests
						// matters; world 3 button 1 falls through to the plain world 3 case.
						if ((getWorld() == 3) && (i > 8)) {
							expectedMechanics = 8;
						} else if ((getWorld() == 3) && (i > 1)) {
							expectedMechanics = 7;
						} else if ((getWorld() == 2) && (i > 11)) {
							expectedMechanics = 6;
						} else if ((getWorld() == 3)) {
							expectedMechanics = 6;
						} else if (getWorld() == 2) {
							expectedMechanics = 5;
						} else {
							expectedMechanics = 4;
						}

						if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
								.getEndMechanics() < expectedMechanics) {
							// completed with fewer mechanics than possible
							theCanvas.drawBitmap(imgStatus,
									myKeyButtons[i].getX()
											+ (imgDialogTitle.getWidth() - 24)
											- 82,
									myKeyButtons[i].getY() + 3 + bounceY,
									myPaint);
						} else {
							// completed with the expected mechanic count
							theCanvas.drawBitmap(imgStatus,
									myKeyButtons[i].getX()
											+ (imgDialogTitle.getWidth() - 24)
											- 58,
									myKeyButtons[i].getY() + 3 + bounceY,
									myPaint);
						}
					}

					// draw the mechanics gained or lost
					if (extraMechanics < 0) {
						clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()
								+ (imgDialogTitle.getHeight() - 16), 16, 16);
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX(),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 29, myPaint);
						clipRect(myKeyButtons[i].getX() + 17,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16), 12,
								12);
						theCanvas.drawBitmap(imgStatus,
								myKeyButtons[i].getX() + 17 - 32,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 28, myPaint);

					} else if (extraMechanics > 0) {
						clipRect(myKeyButtons[i].getX(), myKeyButtons[i].getY()
								+ (imgDialogTitle.getHeight() - 16), 16, 16);
						theCanvas.drawBitmap(imgStatus, myKeyButtons[i].getX(),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 29, myPaint);
						clipRect(myKeyButtons[i].getX() + 17,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16), 12,
								12);
						theCanvas.drawBitmap(imgStatus,
								myKeyButtons[i].getX() + 17 - 44,
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 16)
										- 28, myPaint);

					}

				} else {
					canPlay = false;
					// Unlock rules. World 1 level 1 is always open. Level 1 of a later world opens
					// once the previous world's last level is done. Any other level opens once the
					// previous level is done.
					if ((getWorld() == 1) && (i == 1)) {
						// first level of first world is open
						canPlay = true;
					} else if ((i == 1)
							&& (activePlayer.myLevelStats[getWorld() - 2][14]
									.getCompleted())) {
						// first level of next world only if previous world is
						// completely done
						canPlay = true;
					} else if (i > 1) {
						if (activePlayer.myLevelStats[getWorld() - 1][i - 2]
								.getCompleted()) {
							canPlay = true;
						}
					}

					if (!canPlay) {
						clipRect(myKeyButtons[i].getX()
								+ (imgDialogTitle.getWidth() - 32),
								myKeyButtons[i].getY()
										+ (imgDialogTitle.getHeight() - 32), 24,
								24);
						theCanvas
								.drawBitmap(
										imgStatus,
										myKeyButtons[i].getX()
												+ (imgDialogTitle.getWidth() - 32)
												- 58,
										myKeyButtons[i].getY()
												+ (imgDialogTitle.getHeight() - 32)
												- 24, myPaint);
					}
				}

				// check for user interaction with level selection
				if ((myKeyButtons[i].isTouched()) && (touchReleased)) {
					touchReleased = false;
					myKeyButtons[i].reset();

					setLevel(i - 1);

					if (activePlayer.myLevelStats[getWorld() - 1][i - 1]
							.getCompleted()) {
						// completed levels show their results
						maxMechanicCount = -1;

						initWelldone();
					} else if (canPlay) {
						// determine the amount of startMechanics for this level

						if ((getWorld() == 1) && (getLevel() == 0)) {
							startMechanics = 4;
						} else if (getLevel() == 0) {
							startMechanics = activePlayer.myLevelStats[getWorld() - 2][14]
									.getEndMechanics();
						} else {

							startMechanics = activePlayer.myLevelStats[getWorld() - 1][getLevel() - 1]
									.getEndMechanics();
						}

						// world 3 needs at least 2 mechanics to start
						if ((getWorld() == 3) && (startMechanics < 2)) {
							myToast.makeText(getResources().getString(
									R.string.stats_notenough), 16, 1);
						} else {

							GameState = 52;

							if ((getLevel() == 0) && (getWorld() == 1)) {
								initAnimation(0);
								if (activePlayer.useMusic) {
									myGameMusic[2].play(true);
								}
							}

						}
					}

				}
			}

			if (getWorld() > 1) {
				clipRect(myKeyButtons[21].getX(),
						myKeyButtons[21].getY() - 2, 42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myKeyButtons[21].getX() - 68,
						myKeyButtons[21].getY() - 2, myPaint);
				myKeyButtons[21].paint(theCanvas, touchX, touchY, myPaint);
			}
			if (getWorld() < 4) {
				clipRect(myKeyButtons[22].getX(),
						myKeyButtons[22].getY() - 2, 42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myKeyButtons[22].getX() - 68,
						myKeyButtons[22].getY() - 2, myPaint);
				myKeyButtons[22].paint(theCanvas, touchX, touchY, myPaint);
			}

			// check for back to menu
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			// switch world using buttons
			if ((touchReleased)) {
				if ((myKeyButtons[21].isTouched()) && (getWorld() > 1)) {
					myKeyButtons[21].reset();
					setWorld(getWorld() - 1);
				}
				if ((myKeyButtons[22].isTouched()) && (getWorld() < 5)) {
					myKeyButtons[22].reset();
					setWorld(getWorld() + 1);
				}

			}

			break;

		// achievements screen
		case 55:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 138, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1) - 185;
			ystart = 64;

			boolean first = true;
			// Background column of 32-pixel strips from y 64. The first strip shows the top of
			// imgDialog, middle strips repeat rows 16 to 47, and the last shows rows 32 to 63. At
			// height 320 that is (320 - 128) >> 5 = 6 strips, ending at 256.
			i = ((theCanvas.getHeight() - 128) >> 5);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 32);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 32,
								myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 32;
				first = false;
			}

			// draw the list
			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// draw the upload button if you have a valid profile
			if (activePlayer.hasValidMail()) {
				clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5,
						42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myButtons[3].getX() - 73,
						myButtons[3].getY() - 5, myPaint);
				myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				theCanvas.drawText(getResources().getString(
						R.string.stats_upload), myButtons[3].getX() + 48,
						(int) (myButtons[3].getY() + 16 + myPaint.getTextSize()),
						myPaint);
			}

			// check for button presses
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				initEditProfile();
			}

			if ((myButtons[3].isTouched()) && (touchReleased)) {

				// upload achievements to the RumbleX website
				myButtons[3].reset();

				// this string should be something like "1;2;3;4;5" for
				// achievement 1, 2, 3, 4 and 5
				StringBuffer myText = new StringBuffer();

				// loop through to check your achievements
				for (i = activePlayer.yourAchievements.length; --i >= 0;) {
					if (activePlayer.yourAchievements[i]) {
						myText.append(i + 1);
						myText.append(";");
					}
				}

				Achievement.addAchievement(activePlayer.name, myText.toString());
			}

			// check the Connect process to finish and display toast messages on
			// the events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX", "Upload done",
						8, 1);
				Connect.setIdle();
			}

			// go back to main menu
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}
			break;

		// pause screen
		case 60:
			renderScene();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawARGB(128, 0, 0, 0);

			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 60, bounceY + 64, myPaint);

			if (bounceY >= 32) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			clipRect(myButtons[0].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[1].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[1].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[2].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[2].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[5].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[5].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[5].paint(theCanvas, touchX, touchY, myPaint);

			clipRect(myButtons[3].getX() - 5,
					(theCanvas.getHeight() >> 1) - 5, 42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			if (!activePlayer.useMusic) {
				clipRect(myButtons[2].getX(), myButtons[2].getY(), 42, 42);
				theCanvas.drawBitmap(btnNoSound, myButtons[2].getX() - 42,
						myButtons[2].getY(), myPaint);
			}

			if (touchReleased) {

				// Menu buttons need the dialog closed, so none of them act while the restart
				// question is open.
				if ((myButtons[0].isTouched()) && (myDialog.isDone())) {
					// continue
					myButtons[0].reset();
					touchReleased = false;

					paused = false;

					if (activePlayer.useMusic) {
						// Resumes the level's track, chosen by level % 4 as at level start.
						myGameMusic[(getLevel()) % 4].play(true);
					}
					GameState = 2;
				}

				if ((myButtons[1].isTouched()) && (myDialog.isDone())) {
					// restart the level
					myButtons[1].reset();
					touchReleased = false;

					myDialog.makeText(
							getResources().getString(R.string.ask_restartlevel),
							getResources().getString(R.string.ask_areyousure),
							16, 3);
					// Dialog buttons use btn_reset cells at 42 (restart) and 84 (close), with 84
					// written as 42 << 1.
					myDialog.myButtons[0] = new TouchButton(0, 0, 42, 42);
					myDialog.myButtons[0].setBitmap(res, R.drawable.btn_reset,
							42, 0);
					myDialog.myButtons[1] = new TouchButton(0, 0, 42, 42);
					myDialog.myButtons[1].setBitmap(res, R.drawable.btn_reset,
							42 << 1, 0);

				} else {
					// While the question is open, button 0 restarts through state 52 and button 1
					// closes the dialog.
					if (!myDialog.isDone()) {
						if ((myDialog.myButtons[0].isTouched())
								&& (touchReleased)) {
							paused = false;
							GameState = 52;

						} else if ((myDialog.myButtons[1].isTouched())
								&& (touchReleased)) {

							myDialog.reset();

						}
					}
				}

				if ((myButtons[2].isTouched()) && (myDialog.isDone())) {
					myButtons[2].reset();
					touchReleased = false;
					activePlayer.useMusic = !activePlayer.useMusic;

					if (activePlayer.useMusic) {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_music_on),
								8, 1);
					} else {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_music_off),
								8, 1);
					}

				}

				if ((myButtons[3].isTouched()) && (myDialog.isDone())) {
					// go to menu
					myButtons[3].reset();
					touchReleased = false;
					paused = false;
					InitMenu();
				}

				// touchcontrol
				if ((myButtons[5].isTouched()) && (touchReleased)) {
					// toggle touch control
					myButtons[5].reset();
					touchReleased = false;

					activePlayer.useTouchControl = !activePlayer.useTouchControl;
					activePlayer.saveSettings(this.getContext(), PROFILEID);

					if (activePlayer.useTouchControl) {
						myButtons[5].setBitmap(res, R.drawable.btn_reset, 168, 0);
					} else {
						myButtons[5].setBitmap(res, R.drawable.btn_reset, 126, 0);
					}

					if (activePlayer.useTouchControl) {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_touch_on),
								8, 1);
					} else {
						myToast.makeText(getResources().getString(R.string.ui_settings),
								getResources().getString(R.string.ui_touch_off),
								8, 1);
					}
				}

			}

			myPaint.setARGB(255, 255, 255, 255);
			// The dialog is painted after everything else so it covers the pause screen.
			myDialog.paint(theCanvas, touchX, touchY, myPaint);
			break;

		// info screen is opened from the main menu
		case 61:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 50, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1)
					- (imgDialog.getWidth() >> 1);
			ystart = 64;

			first = true;
			// Same column built from 16-pixel strips. The last strip shows the final 16 rows of
			// imgDialog, whatever its height.
			i = ((theCanvas.getHeight() - 128) >> 4);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 16);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart
								- (imgDialog.getHeight() - 16), myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 16;
				first = false;
			}

			if (theCanvas.getWidth() < 480) {
				myPaint.setTextSize(16);
			} else {
				myPaint.setTextSize(20);
			}

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// check if we press the back button
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}

			// check if escape was pressed
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			break;

		// profile screen
		case 62:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 70, bounceY - 16, myPaint);

			drawStringF(getResources().getString(R.string.info13), -1,
					theCanvas.getHeight() - 4);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// one panel per profile slot
			ystart = 55;
			xstart = (theCanvas.getWidth() >> 1)
					- (imgPanel.getWidth() >> 1);

			for (i = 0; i < 3; i++) {

				theCanvas.drawBitmap(imgPanel, xstart, ystart, myPaint);

				if (ProfileNames[i] != "") {
					theCanvas.drawText(ProfileNames[i], xstart + 16, ystart
							+ 44, myPaint);
				} else {
					myPaint.setAlpha(128);
					theCanvas.drawText(getResources().getString(
							R.string.profileempty).toString(), xstart + 16,
							ystart + (imgPanel.getHeight() >> 1) + 10, myPaint);
					myPaint.setAlpha(255);
				}

				// check interaction with this panel
				if (touched && touchY > ystart && touchY < ystart + 64
						&& touchX > xstart && touchX < xstart + 370) {

					// Slot i maps to profile key "mtouch_profile" + i, e.g. "mtouch_profile2" for
					// the third panel. It is set before branching so both load and edit use it.
					PROFILEID = "mtouch_profile" + Integer.toString(i);

					if (ProfileNames[i] == "") {

						currentProfileSlot = i;
						// The slot index tells profileEdit which empty slot was picked. It is
						// posted through dialogHandler, so it runs on that Handler's Looper thread
						// rather than inside this frame.
						dialogHandler.post(profileEdit);

					} else {

						activePlayer.loadSettings(this.getContext(), PROFILEID);

						InitMenu();

					}

				}

				// Panels stack with a 4-pixel gap.
				ystart = ystart + imgPanel.getHeight() + 4;

			}

			break;

		case 63:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 70, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 80 height to screen
			xstart = (theCanvas.getWidth() >> 1) - 185;
			ystart = 80;

			first = true;
			i = ((theCanvas.getHeight() - 160) >> 5);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 32);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 32,
								myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 32;
				first = false;
			}

			ystart = 110;

			clipRect(0, ystart, theCanvas.getWidth(), 22);
			theCanvas.drawBitmap(imgDialog,
					xstart, ystart - 42, myPaint);

			myPaint.setTextSize(16);

			ystart = (int) myPaint.getTextSize() + 90;
			if (activePlayer.hasValidMail()) {
				drawStringF(activePlayer.rumbleXMail, -1, ystart);
			} else {
				drawStringF(
						getResources().getString(R.string.profile_nomail),
						-1, ystart);
			}
			ystart = 70;

			// show total score and total completion
			theCanvas.drawText(
					getResources().getString(R.string.stats_completed)
							+ statsCompletePercentage + " %",
					(theCanvas.getWidth() >> 1) - 170, ystart, myPaint);
			theCanvas.drawText(getResources().getString(R.string.stats_score)
					+ statsTotalScore,

					(theCanvas.getWidth() >> 1)
							+ 170
							- ((int) myPaint.measureText(getResources()
									.getString(R.string.stats_score)
									+ statsTotalScore)), ystart, myPaint);

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setTextSize(20);

			myFlingList.paint(theCanvas, myPaint);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// draw the change profile button
			clipRect(myButtons[3].getX() - 5, myButtons[3].getY() - 5,
					42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[3].getX() - 73,
					myButtons[3].getY() - 5, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			// draw the upload btn
			if (activePlayer.hasValidMail()) {
				clipRect(myButtons[4].getX() - 5, myButtons[4].getY() - 5,
						42 + 10, 42 + 10);
				theCanvas.drawBitmap(sprites[1],
						myButtons[4].getX() - 73,
						myButtons[4].getY() - 5, myPaint);

				myButtons[4].paint(theCanvas, touchX, touchY, myPaint);
			}

			if ((myButtons[2].isTouched()) && (touchReleased)) { // back
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}
			if ((myButtons[3].isTouched()) && (touchReleased)) { // edit
																	// profile

				myButtons[3].reset();
				touchReleased = false;
				// -1 here, against 0 to 2 from the profile panels, marks an edit started from this
				// screen rather than from an empty slot.
				currentProfileSlot = -1;
				dialogHandler.post(profileEdit);
			}
			if ((myButtons[4].isTouched()) && (touchReleased)) { // upload
																	// achievements

				myButtons[4].reset();
				touchReleased = false;

				// this string should be something like "1;2;3;4;5" for
				// achievement 1, 2, 3, 4 and 5
				StringBuffer myText = new StringBuffer();

				// loop through to check your achievements
				for (i = activePlayer.yourAchievements.length; --i >= 0;) {
					if (activePlayer.yourAchievements[i]) {
						myText.append(i + 1);
						myText.append(";");
					}
				}

				Achievement.addAchievement(activePlayer.rumbleXMail,
						myText.toString());
			}

			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			// check the Connect process to finish and display toast messages on
			// the events
			if (Connect.getState() == 3) {
				myToast.makeText("RumbleX",
						getResources().getString(R.string.rx_uploaddone),
						8, 1);
				Connect.setIdle();
			}

			break;

		// animation screen
		case 64:

			switch (myAnimation.getAct()) {
			case 0:
				// Act 0. Actor size - 6 dives once scene 1 starts. Below 56 pixels above the
				// bottom it stops falling and loses 0.2 x-speed a frame; while above that it
				// leaves an effect every 8 ticks.
				myActor = myAnimation.getActor(myAnimation.Actors.size() - 6);
				myActor.update();
				if (myAnimation.getScene() == 1) {
					// dive
					myActor.ySpeed = 1.2f;

				}
				if (myActor.y > theCanvas.getHeight() - 56) {
					// stop above the ground
					myActor.ySpeed = 0;
					if (myActor.xSpeed > 0) {
						myActor.xSpeed -= 0.2f;
					}
				} else if (getWorldTicks() % 8 == 0) {
					// add fx every 8 ticks
					fxList.add(new FX((int) myActor.x - 12, (int) myActor.y - 2,
							11, 0));
				}

				if (myAnimation.getScene() == 0) {

					// The pre-decrement makes this visit size - 2 down to size - 5: four walkers,
					// excluding the last actor. Each frame the sprite offset moves 16 pixels and
					// wraps after 80, six frames in all.
					for (i = myAnimation.Actors.size() - 1; --i >= myAnimation.Actors
							.size() - 5;) {
						myActor = myAnimation.getActor(i);
						myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
						if (myActor.getFrameLeft() > 80) {
							myActor.setSpriteOffset(0, 0);
						}

						myActor.update();
						if (myActor.x > (theCanvas.getWidth() >> 1) + 48) {
							myActor.hide();
							// Scene 1 starts when the walker at size - 5 passes center + 48.
							if (i == myAnimation.Actors.size() - 5) {
								myAnimation.setScene(1);
								myActor = myAnimation.getActor(myAnimation.Actors
										.size() - 1);
							}
						}
					}
				}

				if (myAnimation.getScene() == 1) {
					// zoom up!
					myActor = myAnimation.getActor(myAnimation.Actors.size() - 1);
					// The last actor accelerates by 0.4 a frame to about 4.4 rightward and 4
					// upward. Leaving the right edge starts the fade as scene 2.
					if (myActor.xSpeed < 4.40f) {
						myActor.xSpeed += 0.4f;
					}

					if (myActor.ySpeed > -4f) {
						myActor.ySpeed -= 0.40f;
					}

					myActor.update();
					if (myActor.x > theCanvas.getWidth()) {
						myAnimation.setScene(2);
						myAnimation.fadeOut();
						myActor.hide();
					}
				}

				break;
			case 1:
				myActor = myAnimation.getActor(myAnimation.Actors.size() - 1);

				// bob up/down
				if (myActor.ySpeedIncrease > 0) {
					if (myActor.ySpeed > 2) {
						myActor.ySpeedIncrease = -0.2f;
					}
				} else {
					if (myActor.ySpeed < -2) {
						myActor.ySpeedIncrease = 0.2f;
					}
				}

				myActor.ySpeed += myActor.ySpeedIncrease;

				if (myActor.x > (theCanvas.getWidth() >> 1) - 70) {
					myActor.xSpeed = 0;
				}

				myActor.update();

				if (getWorldTicks() % 8 == 0) {
					// add fx every 8 ticks
					fxList.add(new FX((int) myActor.x, (int) myActor.y, 0, 0));
				}

				myActor = myAnimation.getActor(myAnimation.Actors.size() - 2);
				myActor.update();
				if (myActor.x < (theCanvas.getWidth() >> 1)) {
					myActor.xSpeed = 0;
					if (myAnimation.getScene() == 0) {
						myAnimation.setScene(1);
					}
				}

				// wrap the scrolling actors around the screen
				for (i = 6; --i >= 0;) {
					myActor = myAnimation.getActor(i + 2);
					myActor.update();
					if (myActor.x < -64) {
						myActor.x = theCanvas.getWidth();
					}
				}

				break;

			case 2:
				// i starts at size here, so the loop covers size - 1 down to size - 4. The
				// animation stops when the actor at size - 4 leaves the right edge.
				for (i = myAnimation.Actors.size(); --i >= myAnimation.Actors
						.size() - 4;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					if ((myActor.x > theCanvas.getWidth())
							&& (i == myAnimation.Actors.size() - 4)) {
						// dont hide it, just stop!
						myAnimation.stop();
					}

					myActor.update();
				}
				break;

			case 3:
				for (i = myAnimation.Actors.size(); --i >= myAnimation.Actors
						.size() - 4;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					if ((myActor.x > theCanvas.getWidth())
							&& (i == myAnimation.Actors.size() - 4)) {
						// dont hide it, just stop!
						myAnimation.stop();
					}

					myActor.update();
				}
				break;

			case 4:
				// actors stop in a row once they reach their spot
				int secondx = (theCanvas.getWidth() >> 1) + 48;
				for (i = myAnimation.Actors.size() - 1; --i >= myAnimation.Actors
						.size() - 5;) {
					myActor = myAnimation.getActor(i);
					myActor.setSpriteOffset(myActor.getFrameLeft() + 16, 0);
					if (myActor.getFrameLeft() > 80) {
						myActor.setSpriteOffset(0, 0);
					}

					myActor.update();
					// Stop position per actor is secondx - 2i + 16 * (i - (size - 5)). With 10
					// actors, actor 5 stops past secondx - 10 and actor 8 past secondx + 32.
					if (myActor.x > secondx - (i << 1) + (i - (myAnimation.Actors
							.size() - 5) << 4)) {
						myActor.xSpeed = 0;

						// Stopped actors alternate two frames every 4 ticks.
						if (getWorldTicks() % 8 < 4) {
							myActor.setSpriteOffset(96, 0);
						} else {
							myActor.setSpriteOffset(96, 21);
						}
						myAnimation.setScene(1);
					}
				}

				if ((myAnimation.getScene() == 1)
						&& (getWorldTicks() % 2 == 0)) {
					// spawn fx along the bottom of the screen
					fxList.add(new FX(getRandom(0, theCanvas.getWidth()),
							theCanvas.getHeight() - 48, 12, 0));
				}

				break;

			}

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			myPaint.setAlpha(255);

			myPaint.setShader(animationBackground);
			theCanvas.drawPaint(myPaint);
			myPaint.setShader(null);

			myPaint.setTextSize(22);

			fxUpdate();
			myAnimation.paint(theCanvas, myPaint);

			// texts fade in one after the other
			switch (myAnimation.getAct()) {
			case 0:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				// Text fade: alpha is ticks * 2, reaching 254 at tick 127, then held at 255. Later
				// lines start 64 or 128 ticks later with the same 128-tick ramp.
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);
				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene1a),
						-1, (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1b),
							-1, (int) myPaint.getTextSize() << 1);
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					// Shift binds looser than addition, so this y is (size + size) << 1. At text
					// size 22 that is 88, four line heights down.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1c),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 1);
				}

				if (myAnimation.getScene() > 0) {
					// The fourth line fades in over ticks 304 to 431.
					if (myAnimation.getTicks() < 432) {
						myPaint.setAlpha((myAnimation.getTicks() - 304) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					// The same precedence applies here: (size + size) << 2 puts this line eight
					// line heights down, 176 at size 22.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene1d),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 2);

					// When the fade finishes in scene 2, act 1 follows.
					if (myAnimation.fadeDone()) {
						if (myAnimation.getScene() == 2) {
							initAnimation(1);
						}
					}
				}

				myPaint.setAlpha(255);
				break;

			case 1:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene2a),
						-1, (int) myPaint.getTextSize());

				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					// As in act 0, (size + size) << 1 gives 88 at size 22.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene2b),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize()) << 1);
				}

				if (myAnimation.getScene() > 0) {
					if (myAnimation.getTicks() < 319) {
						myPaint.setAlpha((myAnimation.getTicks() - 191) << 1);

					} else {
						// Past tick 318 the fade starts once. The scene check keeps fadeOut from
						// being called again, and the act stops when the fade is done.
						if (myAnimation.getScene() == 1) {
							myAnimation.fadeOut();
							myAnimation.setScene(2);
						}
						myPaint.setAlpha(255);
					}
					// Here the shift is in parentheses, so y is size + (size << 2), five line
					// heights down: 110 at size 22.
					drawStringF(
							getResources()
									.getString(R.string.animation_scene2c),
							-1, ((int) myPaint.getTextSize())
									+ ((int) myPaint.getTextSize() << 2));

					if (myAnimation.fadeDone()) {
						if (myAnimation.getScene() == 2) {
							myAnimation.stop();
						}
					}
				}

				myPaint.setAlpha(255);

				break;

			case 2:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene3a),
						-1, 72 + (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene3b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene3c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				myPaint.setAlpha(255);
				break;

			case 3:
				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene4a),
						-1, 72 + (int) myPaint.getTextSize());

				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene4b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);
					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene4c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				myPaint.setAlpha(255);
				break;

			case 4:

				myPaint.setARGB(255, 255, 255, 255);
				clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
				if (myAnimation.getTicks() < 128) {
					myPaint.setAlpha(myAnimation.getTicks() << 1);

				} else {
					myPaint.setAlpha(255);
				}

				drawStringF(
						getResources().getString(R.string.animation_scene5a),
						-1, 72 + (int) myPaint.getTextSize());
				if (myAnimation.getTicks() > 64) {
					if (myAnimation.getTicks() < 192) {
						myPaint.setAlpha((myAnimation.getTicks() - 64) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene5b),
							-1, 72 + (((int) myPaint.getTextSize()) << 1));
				}
				if (myAnimation.getTicks() > 128) {
					if (myAnimation.getTicks() < 256) {
						myPaint.setAlpha((myAnimation.getTicks() - 128) << 1);

					} else {
						myPaint.setAlpha(255);
					}

					drawStringF(
							getResources()
									.getString(R.string.animation_scene5c),
							-1, 72 + ((int) myPaint.getTextSize())
									+ (((int) myPaint.getTextSize()) << 1));
				}

				if (myAnimation.getTicks() > 200) {
					if (myAnimation.getTicks() < 328) {
						myPaint.setAlpha((myAnimation.getTicks() - 200) << 1);

					} else {
						myPaint.setAlpha(255);
					}
					drawStringF(
							getResources()
									.getString(R.string.animation_scene5d),
							-1, 90 + (((int) myPaint.getTextSize()) << 2));
				}

				myPaint.setAlpha(255);
				break;

			}

			// draw the continue button
			clipRect(myButtons[0].getX() - 5, myButtons[0].getY() - 5,
					42 + 10, 42 + 10);
			theCanvas.drawBitmap(sprites[1],
					myButtons[0].getX() - 73,
					(theCanvas.getHeight() >> 1) - 5, myPaint);

			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			if ((myButtons[0].isTouched()) && (touchReleased)) {
				touchReleased = false;

				myAnimation.stop();
				// Skipping: acts 0 and 1 start the level, act 4 opens the profile view, and acts 2
				// and 3 open the next world's level select.
				if (myAnimation.getAct() < 2) {
					GameState = 52;

				} else {
					if (myAnimation.getAct() == 4) {
						initEditProfile();
					} else {
						initLevelSelect(getWorld() + 1);
					}
				}
			}

			if (myAnimation.hasStopped()) {

				// Natural end. Acts 0 and 1 stop track 2 and start the level. Acts 2 and 3 stop
				// their tracks and open worlds 2 and 3.
				if ((myAnimation.getAct() == 1) || (myAnimation.getAct() == 0)) {
					// done with the world 1 intro
					if (activePlayer.useMusic) {
						myGameMusic[2].stop();
					}
					GameState = 52;
				}

				if (myAnimation.getAct() == 2) {
					if (activePlayer.useMusic) {
						myGameMusic[2].stop();
					}
					initLevelSelect(2);
				}

				if (myAnimation.getAct() == 3) {
					if (activePlayer.useMusic) {
						myGameMusic[3].stop();
					}
					initLevelSelect(3);
				}
			}

			break;

		// online highscore screen
		case 65:
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawBitmap(imgDialogTitle,
					(theCanvas.getWidth() >> 1) - 74, bounceY - 16, myPaint);

			if (bounceY >= 16) {
				bounceYStartSpeed = -bounceYStartSpeed;
				if (bounceYStartSpeed < 0) {
					bounceYStartSpeed++;
				}
				bounceYSpeed = bounceYStartSpeed;
			}
			bounceY += bounceYSpeed;
			if (bounceYSpeed < 12) {
				bounceYSpeed++;
			}

			// loop from 64 height to screen
			xstart = (theCanvas.getWidth() >> 1)
					- (imgDialog.getWidth() >> 1);
			ystart = 64;

			first = true;
			i = ((theCanvas.getHeight() - 128) >> 4);
			while (--i >= 0) {
				clipRect(xstart, ystart, 370, 16);
				if (first) {
					theCanvas.drawBitmap(imgDialog, xstart, ystart, myPaint);
				} else {
					if (i == 0) {
						theCanvas.drawBitmap(imgDialog, xstart, ystart
								- (imgDialog.getHeight() - 16), myPaint);
					} else {
						theCanvas.drawBitmap(imgDialog, xstart, ystart - 16,
								myPaint);
					}
				}
				ystart = ystart + 16;
				first = false;
			}

			if (theCanvas.getWidth() < 480) {
				myPaint.setTextSize(16);
			} else {
				myPaint.setTextSize(20);
			}

			if (touchScrolled) {
				myFlingList.setScrollSpeed((int) touchDistanceY, myPaint);
				resetTouch();
			}

			myPaint.setAntiAlias(true);

			myFlingList.paint(theCanvas, myPaint);

			myPaint.setARGB(255, 255, 255, 255);

			// draw the back button
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			// fill the list once the highscores are downloaded
			if (Connect.getState() == 3) {

				StringBuffer t;
				myFlingList.clear();

				myFlingList
						.addItem(
								new StringBuffer(getResources().getString(
										R.string.rx_highscore)
										.toString()
										+ " - "
										+ getResources().getString(
												R.string.rx_highname)
												.toString()), 0, false);
				myFlingList.addItem(new StringBuffer("----------------"), 0,
						false);

				// Ten ranks. The top entry is added with 1 as its second argument, all the others
				// with 0.
				for (i = 0; i < 10; i++) {
					t = new StringBuffer();

					if (i == 0) {
						t.append(HighScore.getRankScore(i));
						t.append(" - ");
						t.append(HighScore.getRankName(i));
						myFlingList.addItem(t, 1, true);

					} else {
						t.append(HighScore.getRankScore(i));
						t.append(" - ");
						t.append(HighScore.getRankName(i));
						myFlingList.addItem(t, 0, true);
					}

				}

				// Set back to idle so the list is built once per download.
				Connect.setIdle();

			}
			// check if we press the back button
			if ((myButtons[2].isTouched()) && (touchReleased)) {
				myButtons[2].reset();
				touchReleased = false;
				InitMenu();
			}

			// check if escape was pressed
			if (backPressed) {
				backLocked = true;
				InitMenu();
			}

			break;

		}// end switch

		// White paint and the toast go last, so every screen gets the toast on top.
		myPaint.setARGB(255, 255, 255, 255);

		myToast.paint(theCanvas, myPaint);

	}

}
