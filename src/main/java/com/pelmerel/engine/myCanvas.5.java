package com.pelmerel.engine;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import com.orangepixel.game.ArcadeCanvas;
import com.orangepixel.game.World;
import com.orangepixel.gui.TouchButton;

import java.util.LinkedList;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static int logoY;

	static int bounceY;
	static int bounceYSpeed;

	static Bitmap imgDialogTitle;
	static Bitmap imgLevelPreview;
	static Bitmap mapBackground;
	static LinkedList<scenery> sceneryList;
	static LinkedList<Monster> monsterList;
	static TouchButton[] myKeyButtons;
	public static Shader backgroundShader;
	public static World myWorld;
	static int chestInGame;
	static int chestOpened;
	static boolean exitNeedKey;
	PlayerProfile activePlayer;
	static int maxMechanicCount;
	static int spawnMechanicCount;
	static int spawnMechanicDelay;
	static int spawnMechanicX;
	static int spawnMechanicY;

	static int liveMechanics;
	static int savedMechanics;
	static Bitmap[] sprites;

	/**
	 * Builds the level-select screen: fifteen numbered key buttons laid out in centred rows, plus
	 * left and right arrows beside the level preview. myKeyButtons needs at least 23 slots, since
	 * slots 21 and 22 are written.
	 */
	public final void initLevelSelect(int firstLevel) {
		int x = 0, y = 0;
		int w = 0, h = 0;
		int npl = 0;

		// Decoded here only to measure one button. Every key button is assumed to be this size.
		imgDialogTitle = BitmapFactory.decodeResource(res, R.drawable.btn_key);
		w = imgDialogTitle.getWidth();
		h = imgDialogTitle.getHeight();
		setWorld(firstLevel);

		// Buttons per row, with a 2px gap after each. For example, a 480px canvas and a 64px
		// button give 480 / 66 = 7 per row, and x = 240 - 462/2 = 9, which centres the row.
		npl = theCanvas.getWidth() / (w + 2);
		x = (theCanvas.getWidth() >> 1) - (npl * (w + 2) >> 1);
		int leftStart = x;
		y = 110;
		myPaint.setTypeface(Typeface.SERIF);
		myPaint.setTextSize(28f);
		myPaint.setAntiAlias(true);
		myPaint.setARGB(255, 255, 255, 255);

		// Only slots 1 to 15 are filled, so the slot index equals the number drawn on the button.
		for (int i = 1; i < 16; i++) {
			myKeyButtons[i] = new TouchButton(x, y, w, h);
			myKeyButtons[i].setBitmap(res, R.drawable.btn_key);
			// The baseline sits 14px below the button's middle, half the 28px text size, so the
			// digit looks vertically centred.
			myKeyButtons[i].getCanvas().drawText(Integer.toString(i), (w >> 1) - (myPaint.measureText(Integer.toString(i))) / 2f, (h >> 1) + 14, myPaint);
			x += w + 2;
			// Wraps before a button would pass the right edge. Every row starts at the same
			// centred left margin.
			if (x + w + 2 > theCanvas.getWidth()) {
				x = leftStart;
				y += h + 2;
			}
		}

		// imgLevelPreview must already be decoded here. The 50px-wide left arrow ends exactly
		// where the preview begins, and the right arrow starts where it ends.
		myKeyButtons[21] = new TouchButton((theCanvas.getWidth() >> 1) - (imgLevelPreview.getWidth() >> 1) - 50, 23, 50, 51);
		myKeyButtons[21].setBitmap(res, R.drawable.btn_left);

		myKeyButtons[22] = new TouchButton((theCanvas.getWidth() >> 1) + (imgLevelPreview.getWidth() >> 1), 23, 50, 51);
		myKeyButtons[22].setBitmap(res, R.drawable.btn_right);

		backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 249, 180, 32), Color.argb(255, 206, 98, 2), Shader.TileMode.MIRROR);
		logoY = -128;
		bounceY = 0;
		bounceYSpeed = -2;
		GameState = 54;
	}

	/**
	 * Loads the current world and level, then turns marker tiles into scenery and monsters. The
	 * order matters: clear the markers first, then paint the background, then place the camera.
	 * For a world outside 1 to 5, no map or tiles are loaded.
	 */
	public final void loadMap() {
		switch (getWorld()) {
		case 1:
			// The level number times 32 is passed, the same step as the last argument; level 2
			// gives 64.
			myWorld.loadMap(res, R.raw.m1, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 2:
			myWorld.loadMap(res, R.raw.m2, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 3:
			myWorld.loadMap(res, R.raw.m3, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 4:
			myWorld.loadMap(res, R.raw.m4, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		case 5:
			myWorld.loadMap(res, R.raw.m5, getLevel() << 5, 0, 0, 0, 480, 32);
			break;
		}
		switch (getWorld()) {
		case 1:
			// Only worlds 1 and 5 replace the gradient. Other worlds keep whichever shader was set
			// last.
			backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 67, 117, 154), Color.argb(255, 166, 215, 238), Shader.TileMode.MIRROR);

			myWorld.loadTileSet(0, res, R.drawable.t1a);
			myWorld.loadTileSet(1, res, R.drawable.t1b);
			myWorld.loadTileSet(2, res, R.drawable.t1c);
			myWorld.loadTileSet(4, res, R.drawable.p1);
			myWorld.loadTileSet(5, res, R.drawable.p1b);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob1);
			break;
		case 2:

			myWorld.loadTileSet(0, res, R.drawable.t2a);
			myWorld.loadTileSet(1, res, R.drawable.t2b);
			myWorld.loadTileSet(2, res, R.drawable.t2c);
			myWorld.loadTileSet(4, res, R.drawable.p2);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob2);
			break;
		case 3:

			myWorld.loadTileSet(0, res, R.drawable.t3a);
			myWorld.loadTileSet(1, res, R.drawable.t3b);
			myWorld.loadTileSet(2, res, R.drawable.t3c);
			myWorld.loadTileSet(3, res, R.drawable.t3d);
			myWorld.loadTileSet(4, res, R.drawable.p3);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob3);
			// sprites[12] is set only for worlds 3 to 5. Worlds 1 and 2 leave the previous bitmap
			// in place.
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.mummy);
			break;
		case 4:

			myWorld.loadTileSet(0, res, R.drawable.t4a);
			myWorld.loadTileSet(1, res, R.drawable.t4b);
			myWorld.loadTileSet(2, res, R.drawable.t4c);
			myWorld.loadTileSet(3, res, R.drawable.t4d);
			myWorld.loadTileSet(4, res, R.drawable.p4);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob4);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.robot);
			break;
		case 5:

			backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(255, 0, 146, 239), Color.argb(255, 219, 245, 251), Shader.TileMode.MIRROR);
			myWorld.loadTileSet(0, res, R.drawable.t5a);
			myWorld.loadTileSet(1, res, R.drawable.t5b);
			myWorld.loadTileSet(2, res, R.drawable.t5c);
			myWorld.loadTileSet(4, res, R.drawable.p5);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.ob5);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.po4);
			break;
		}
		int i = 0, n = 0;

		// mark all empty tiles (0) as 255
		i = myWorld.height;
		// Both loops run backwards, from the bottom-right tile towards the top-left.
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0)
				if (myWorld.getTile(n, i) == 0)
					myWorld.setTile(n, i, 255);
		}

		exitNeedKey = false;
		chestInGame = 0;
		int livesInMap = 0;
		i = myWorld.height;
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0) {
				switch (myWorld.getTile(n, i)) {
				case 33:
					switch (getWorld()) {
					case 1:
						// Shifting by 4 turns a tile index into pixels (16px tiles), so column 3
						// becomes x 48.
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 33, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 5:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 0, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;
				case 34:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 48, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 31, 33, 48, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 5:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 32, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;
				case 35:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 43, 64, 0, 9));
						myWorld.setTile(n, i, 6);
						break;
					case 2:
						sceneryList.add(new scenery(n << 4, i << 4, 31, 33, 79, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 48, 32, 64, 0, 9));
						myWorld.setTile(n, i, 7);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 32, 64, 0, 9));
						// Because n runs downward, the tile to the right has already been
						// processed in this row. It therefore copies its final value, not a
						// marker.
						myWorld.setTile(n, i, myWorld.getTile(n + 1, i));
						break;
					}
					break;
				case 36:
					switch (getWorld()) {
					case 1:
						sceneryList.add(new scenery(n << 4, i << 4, 29, 28, 112, 0, 9));
						myWorld.setTile(n, i, 6);
						break;
					case 3:
						sceneryList.add(new scenery(n << 4, i << 4, 16, 32, 112, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					case 4:
						sceneryList.add(new scenery(n << 4, i << 4, 32, 16, 96, 0, 9));
						myWorld.setTile(n, i, 255);
						break;
					}
					break;

				// The spawn point also fixes the camera and gets its own monster, created with 255
				// instead of 100.
				case 81:
					spawnMechanicX = n << 4;
					spawnMechanicY = i << 4;
					myWorld.setTile(n, i, 255);
					myWorld.calcCamera(n << 4, i << 4);
					monsterList.add(new Monster(n << 4, i << 4, 23, 255, 8, myWorld));
					break;
				case 82:
					monsterList.add(new Monster(n << 4, i << 4, 23, 100, 8, myWorld));
					break;
				case 87:
					monsterList.add(new Monster(n << 4, i << 4, 24, 100, 4, myWorld));
					break;
				case 88:
					monsterList.add(new Monster(n << 4, i << 4, 1, 100, 3, myWorld, 1));
					break;
				case 89:
					monsterList.add(new Monster(n << 4, i << 4, 0, 100, 3, myWorld));
					break;
				case 90:
					monsterList.add(new Monster(n << 4, i << 4, 1, 100, 3, myWorld, 0));
					break;
				case 91:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 0));
					break;
				case 92:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 1));
					break;
				case 93:
					monsterList.add(new Monster(n << 4, i << 4, 3, 2, 4, myWorld, 1));
					break;
				case 94:
					monsterList.add(new Monster(n << 4, i << 4, 2, 2, 3, myWorld));
					break;
				case 95:
					monsterList.add(new Monster(n << 4, i << 4, 3, 2, 4, myWorld, 0));
					break;
				case 96:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 0));
					break;
				case 97:
					monsterList.add(new Monster(n << 4, i << 4, 6, 2, 5, myWorld, 0));
					break;
				case 98:
					monsterList.add(new Monster(n << 4, i << 4, 21, 100, 3, myWorld, 2));
					break;
				case 99:
					monsterList.add(new Monster(n << 4, i << 4, 7, 2, 6, myWorld));
					// Chests and extra lives are counted here for the level stats stored at the
					// end of this method.
					chestInGame++;
					break;
				case 100:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 1));
					break;
				case 101:
					monsterList.add(new Monster(n << 4, i << 4, 8, 2, 4, myWorld));
					break;
				case 102:
					monsterList.add(new Monster(n << 4, i << 4, 2, 100, 3, myWorld));
					break;
				case 103:
					monsterList.add(new Monster(n << 4, i << 4, 2, 200, 3, myWorld));
					break;
				case 104:
					monsterList.add(new Monster(n << 4, i << 4, 4, 2, 3, myWorld, 2));
					break;
				case 105:
					monsterList.add(new Monster(n << 4, i << 4, 5, 2, 10, myWorld));
					break;
				case 106:
					monsterList.add(new Monster(n << 4, i << 4, 25, 2, 5, myWorld));
					livesInMap++;
					break;
				case 107:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 2));
					break;
				case 108:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 3));
					exitNeedKey = true;
					break;
				case 109:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 3, myWorld, 5));
					break;
				case 110:
					monsterList.add(new Monster(n << 4, i << 4, 33, 2, 4, myWorld, 4));
					break;
				case 111:
					monsterList.add(new Monster(n << 4, i << 4, 26, 2, 12, myWorld));
					break;
				case 112:
					monsterList.add(new Monster(n << 4, i << 4, 2, 400, 3, myWorld));
					break;
				case 113:
					monsterList.add(new Monster(n << 4, i << 4, 9, 2, 4, myWorld));
					break;
				case 114:
					monsterList.add(new Monster(n << 4, i << 4, 27, 2, 6, myWorld));
					break;
				case 115:
					monsterList.add(new Monster(n << 4, i << 4, 10, 2, 7, myWorld));
					break;
				case 116:
					monsterList.add(new Monster(n << 4, i << 4, 11, 2, 7, myWorld));
					break;
				case 117:
					monsterList.add(new Monster(n << 4, i << 4, 28, 2, 4, myWorld, 0));
					break;
				case 118:
					monsterList.add(new Monster(n << 4, i << 4, 28, 2, 4, myWorld, 1));
					break;
				case 119:
					monsterList.add(new Monster(n << 4, i << 4, 30, 2, 12, myWorld));
					break;
				case 120:
					monsterList.add(new Monster(n << 4, i << 4, 31, 2, 4, myWorld));
					break;
				}
				// Tiles 25 to 32 become type-29 monsters with a value of 0 to 7, and are cleared
				// at once.
				if (myWorld.getTile(n, i) > 24 && myWorld.getTile(n, i) < 33) {
					monsterList.add(new Monster(n << 4, i << 4, 29, myWorld.getTile(n, i) - 25, 1, myWorld));
					myWorld.setTile(n, i, 255);
				}
				// Tiles 121 to 128 pass 1 to 8 to the monster. A marker in the top row gets +1 and
				// any other row gets -1.
				if (myWorld.getTile(n, i) > 120 && myWorld.getTile(n, i) < 129) {
					if (i == 0) {
						monsterList.add(new Monster(n << 4, i << 4, 20, 1, myWorld.getTile(n, i) - 120, myWorld));

					} else {
						monsterList.add(new Monster(n << 4, i << 4, 20, -1, myWorld.getTile(n, i) - 120, myWorld));
					}
				}
			}
		}

		// Clears every tile above 86, which covers all the monster markers handled above. This
		// must finish before the paint below, or the markers would be drawn into the background.
		i = myWorld.height;
		while (--i >= 0) {
			n = myWorld.width;
			while (--n >= 0) {
				if (myWorld.getTile(n, i) > 86)
					myWorld.setTile(n, i, 255);
			}
		}

		// The whole map is painted once into a fixed 512x512 bitmap from the top-left corner. Only
		// after that is the display size set and the camera moved to the spawn point.
		mapBackground = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(mapBackground);
		myWorld.setAbsoluteCamera(0, 0);
		myWorld.paint(tmpCanvas);
		myWorld.displayW = theCanvas.getWidth();
		myWorld.displayH = theCanvas.getHeight();
		myWorld.calcCamera(spawnMechanicX, spawnMechanicY);
		// 8 << 1 is a delay of 16.
		spawnMechanicDelay = 8 << 1;
		spawnMechanicCount = maxMechanicCount;
		liveMechanics = savedMechanics = chestOpened = 0;
		// Stats are written only when the mechanic count is not negative. Worlds are numbered from
		// 1, so the world index is shifted down by one, while the level is used as it is.
		if (maxMechanicCount >= 0) {
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setChestsInMap(chestInGame);
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setLivesInMap(livesInMap);
			activePlayer.myLevelStats[getWorld() - 1][getLevel()].setStartMechanics(maxMechanicCount);
		}
	}
}
