package com.orangepixel.game;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
public class World {
	public int LASTSOLID, TOPSOLID, MAPSHIFT, FIRSTANIMATED, LASTANIMATED, LASTRENDERTILE;
	public int width, height, cameraX, cameraY, displayW, displayH, parallaxX1, parallaxY1;
	public Bitmap[] tiles = new Bitmap[6];
	public boolean render;
	private int[] map;
	public World(int width, int height, int displayW, int displayH) { this.width = width; this.height = height; this.displayW = displayW; this.displayH = displayH; map = new int[width * height]; }
	public void loadMap(Resources res, int id, int srcX, int srcY, int dstX, int dstY, int fileW, int fileH) {}
	public void loadTileSet(int idx, Resources res, int id) {}
	public int getTile(int x, int y) { return (x < 0 || y < 0 || x >= width || y >= height) ? 0 : map[y * width + x]; }
	public void setTile(int x, int y, int t) { if (!(x < 0 || y < 0 || x >= width || y >= height)) map[y * width + x] = t; }
	public void paint(Canvas c) {}
	public void setAbsoluteCamera(int x, int y) { cameraX = x; cameraY = y; }
	public void setCamera(int dx, int dy) { cameraX += dx; cameraY += dy; }
	public void calcCamera(int x, int y) {}
	public int getViewX() { return cameraX; }
	public int getViewY() { return cameraY; }
}
