/*
 * The canvas calls update once a frame after the objects' interAct, which may set floorY, dir or
 * aiState or throw the mechanic. update then moves it sideways, then vertically, then checks for
 * death. Both moves probe tiles a pixel at a time through Monster.solidTile and stands, so it
 * never passes into a solid tile.
 */
package com.pelmerel.engine;

import com.orangepixel.game.World;

import java.util.LinkedList;

/**
 * A mechanic: walks, turns at walls, falls, and stands on solid and ledge tiles (solid objects
 * hold and turn it through Monster.interAct). aiState 0 walking or falling, 1 and 2 going into the
 * exit (saved once died), 3 held by a teleporter. It dies with aiState 0 (a fall of more than 64
 * pixels, leaving the map, a creature, a bullet) or 4 (drowned in a hazard tile).
 */
public class Mechanic {
	public int x, y, w, h, aiState, animFrame, mirrorFrame;
	public boolean died, onPlate;

	// dir: 1 walks right, -1 left; ySpeed below 0 rises; fall: pixels fallen so far; goalX: where
	// it stops in the exit; count: frames in the exit; cool: frames before a teleporter takes it again
	int dir = 1, ySpeed, fall, goalX, count, cool, ticks;
	// floorY: the top of a solid object under it, set by that object each frame before update
	int floorY = Integer.MAX_VALUE;
	// thrown by a spring: flies forward 2 pixels a frame and lands safely
	boolean thrown;

	/**
	 * Example: with h 16, y becomes the marker's y + 2 and feet() is the marker's y + 16, the
	 * bottom edge of that tile.
	 */
	public Mechanic(int x, int y, int w, int h, World world) {
		this.x = x;
		this.w = w;
		this.h = h;
		// its feet on the bottom of the tile it is placed in (spawn point, cage)
		this.y = y + 18 - h;
	}

	// The canvas draws it 2 pixels up, so its feet are 2 pixels above the bottom of its box.
	int feet() {
		return y + h - 2;
	}

	public void update(float tx, float ty, World world, LinkedList<FX> fx, int range) {
		ticks++;
		if (aiState == 1 || aiState == 2) {
			// at the exit: walk to its middle, cheer, then go in
			if (x != goalX) {
				x += x < goalX ? 1 : -1;
				animFrame = ((ticks >> 2) % 6) << 4;
			} else {
				animFrame = 96;
				if (++count > 12) {
					died = true;
				}
			}
			return;
		}
		if (aiState == 3) {
			animFrame = 0;
			return;
		}
		if (cool > 0) {
			cool--;
		}
		// a tap within range turns it round
		if (tx >= 0 && Math.abs(tx + world.getViewX() - x - (w >> 1)) < range && Math.abs(ty + world.getViewY() - y - (h >> 1)) < range) {
			// The tap arrives in screen coordinates; adding the view offset compares it with the
			// mechanic's middle in map pixels, and a tx below 0 means no tap.
			dir = -dir;
		}
		// lifted by a rising stone
		if (feet() > floorY) {
			// Puts its feet on the object's top.
			y = floorY - h + 2;
		}

		if (thrown) {
			step(world, 2, true);
		} else if (ySpeed == 0 && stands(world)) {
			step(world, 1, true);
		} else if ((x & 15) != 0) {
			// falling: drift on until it is inside one tile column
			step(world, 1, false);
		}

		// ySpeed grows by one a frame up to 6 and is applied a pixel at a time, so a landing stops
		// exactly on the floor and a rise stops just under a ceiling.
		if (ySpeed >= 0 && stands(world)) {
			land();
		} else {
			if (ySpeed < 6) {
				ySpeed++;
			}
			int i = Math.abs(ySpeed);
			while (--i >= 0) {
				if (ySpeed < 0) {
					fall = 0;
					if (Monster.solidTile(world, x + (w >> 1), y - 1)) {
						ySpeed = 0;
						break;
					}
					y--;
				} else {
					y++;
					fall++;
					if (stands(world)) {
						land();
						break;
					}
				}
			}
		}
		// Cleared so an object that no longer holds it stops counting; objects set it again before
		// the next update.
		floorY = Integer.MAX_VALUE;

		if (died || x + w < 0 || x >= world.width << 4 || y >= world.height << 4) {
			died = true;
			return;
		}
		// The tile its lower body is in decides drowning.
		int t = world.getTile((x + (w >> 1)) >> 4, (feet() - 1) >> 4);
		if (t >= 18 && t <= 24) {
			aiState = 4;
			died = true;
			return;
		}
		if (thrown && (ticks & 3) == 0) {
			fx.add(new FX(x + 4, y + 6, 11, 0));
		}
		mirrorFrame = dir > 0 ? 0 : 21;
		// Walking cycles six 16-pixel cells, one every 4 ticks; while rising or falling the first
		// cell shows.
		animFrame = ySpeed == 0 ? ((ticks >> 2) % 6) << 4 : 0;
	}

	// A fall of more than 64 pixels kills it, unless a spring threw it.
	void land() {
		if (fall > 64 && !thrown) {
			died = true;
		}
		fall = ySpeed = 0;
		thrown = false;
	}

	// Moves up to n pixels along dir; a solid tile in front turns it round (or only stops it).
	void step(World world, int n, boolean turn) {
		while (--n >= 0) {
			int px = dir > 0 ? x + w : x - 1;
			// Probes the column just past its leading edge at its top, 9 pixels down, and just
			// above its feet.
			if (Monster.solidTile(world, px, y) || Monster.solidTile(world, px, y + 9) || Monster.solidTile(world, px, feet() - 1)) {
				if (turn) {
					dir = -dir;
				}
				return;
			}
			x += dir;
		}
	}

	// Something under the middle of its feet: a solid tile, the top of a ledge, or a solid object.
	boolean stands(World world) {
		int py = feet();
		int t = world.getTile((x + (w >> 1)) >> 4, py >> 4);
		return py >= floorY || (t > 0 && t <= world.LASTSOLID) || (t == world.TOPSOLID && (py & 15) == 0);
	}

	public boolean hit(int bType, LinkedList<FX> fx, int energy, World world) {
		if (died || aiState == 1 || aiState == 2) {
			return false;
		}
		aiState = 0;
		died = true;
		return true;
	}
}
