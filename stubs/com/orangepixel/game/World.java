/*
 * Stand-in for the com.orangepixel game framework's World, which no registry serves: a tile map of
 * width x height tiles of 16 pixels, loaded from a raw map file, drawn from the world's tile sheets,
 * with a camera kept inside the map and the parallax offsets that follow it.
 */
package com.orangepixel.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.IOException;

public class World {
	/** A map value that draws nothing and stops nothing; loaded maps hold it for every empty tile. */
	private static final int EMPTY = 255;

	public int LASTSOLID, TOPSOLID, MAPSHIFT, FIRSTANIMATED, LASTANIMATED, LASTRENDERTILE;
	public int width, height, cameraX, cameraY, displayW, displayH, parallaxX1, parallaxY1;
	public Bitmap[] tiles = new Bitmap[6];
	/** Set when a tile changes, so the canvas repaints its map background; paint clears it. */
	public boolean render;

	private final int[] map;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public World(int width, int height, int displayW, int displayH) {
		this.width = width;
		this.height = height;
		this.displayW = displayW;
		this.displayH = displayH;
		map = new int[width * height];
	}

	/**
	 * Reads a raw map of fileW x fileH unsigned bytes, row by row, and copies the window at
	 * (srcX, srcY) into the map from (dstX, dstY) to its end: at 0,0 a width x height window.
	 */
	public void loadMap(Resources res, int rawId, int srcX, int srcY, int dstX, int dstY, int fileW, int fileH) {
		byte[] file = new byte[fileW * fileH];
		DataInputStream in = new DataInputStream(res.openRawResource(rawId));
		try {
			in.readFully(file);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (int y = dstY; y < height; y++) {
			for (int x = dstX; x < width; x++) {
				map[y * width + x] = file[(srcY + y - dstY) * fileW + srcX + x - dstX] & 0xff;
			}
		}
		render = true;
	}

	public void loadTileSet(int slot, Resources res, int drawableId) {
		tiles[slot] = BitmapFactory.decodeResource(res, drawableId);
	}

	/** Outside the map every tile reads as empty: things fall out of it and nothing blocks there. */
	public int getTile(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return EMPTY;
		}
		return map[y * width + x];
	}

	public void setTile(int x, int y, int t) {
		if (x < 0 || y < 0 || x >= width || y >= height || map[y * width + x] == t) {
			return;
		}
		map[y * width + x] = t;
		render = true;
	}

	/**
	 * Draws the tiles that fall inside the canvas, seen from the camera. Tiles 1..LASTSOLID are the
	 * 16-pixel cells of tiles[0], the ones after it up to LASTRENDERTILE the cells of tiles[1].
	 */
	public void paint(Canvas canvas) {
		int lastX = Math.min(width - 1, (cameraX + canvas.getWidth()) >> 4);
		int lastY = Math.min(height - 1, (cameraY + canvas.getHeight()) >> 4);
		for (int y = cameraY >> 4; y <= lastY; y++) {
			for (int x = cameraX >> 4; x <= lastX; x++) {
				int t = map[y * width + x];
				if (t < 1 || t > LASTRENDERTILE) {
					continue;
				}
				int sheet = 0;
				if (t > LASTSOLID) {
					sheet = 1;
					t -= LASTSOLID;
				}
				src.set((t - 1) << 4, 0, t << 4, 16);
				dst.set((x << 4) - cameraX, (y << 4) - cameraY, (x << 4) - cameraX + 16, (y << 4) - cameraY + 16);
				canvas.drawBitmap(tiles[sheet], src, dst, null);
			}
		}
		render = false;
	}

	public void setAbsoluteCamera(int x, int y) {
		// The view stays inside the map; a map smaller than the display is shown from 0.
		cameraX = Math.max(0, Math.min(x, (width << 4) - displayW));
		cameraY = Math.max(0, Math.min(y, (height << 4) - displayH));
		// The background moves at half the camera's speed, repeating every 64 pixels.
		parallaxX1 = -((cameraX >> 1) & 63);
		parallaxY1 = -((cameraY >> 1) & 63);
	}

	public void setCamera(int dx, int dy) {
		setAbsoluteCamera(cameraX + dx, cameraY + dy);
	}

	/** Centres the view on a point of the map. */
	public void calcCamera(int x, int y) {
		setAbsoluteCamera(x - (displayW >> 1), y - (displayH >> 1));
	}

	public int getViewX() {
		return cameraX;
	}

	public int getViewY() {
		return cameraY;
	}
}
