/*
 * Moves a bullet each frame along its row and marks it died at a wall or the map's edge;
 * collidesWith then tests its box against another rectangle, and a died bullet never hits.
 */
package com.pelmerel.engine;

import com.orangepixel.game.World;

import java.util.LinkedList;

/**
 * A turret's bullet: flies 3 pixels a frame and stops at a solid tile or the map's edge. Its cell
 * is colX, colY (colW x colH) in sprites[5], and that box is what it hits.
 */
public class Bullet {
	public int bType, energy = 1, x, y, colX, colY = 24, colW = 6, colH = 6;
	public boolean died;
	int dir;

	public Bullet(int x, int y, int dir) {
		this.x = x;
		this.y = y;
		this.dir = dir;
	}

	public void update(World world, LinkedList<FX> fx) {
		x += dir * 3;
		// The wall test uses the bullet's middle pixel, and the right edge is the map width in
		// 16-pixel tiles.
		if (x < 0 || x + colW > world.width << 4 || Monster.solidTile(world, x + (colW >> 1), y + (colH >> 1))) {
			died = true;
		}
	}

	public boolean collidesWith(int x, int y, int w, int h, int kind) {
		return !died && this.x + colW > x && this.x < x + w && this.y + colH > y && this.y < y + h;
	}
}
