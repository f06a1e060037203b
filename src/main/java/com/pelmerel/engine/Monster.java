/*
 * The canvas builds each object with the constructor, which sizes and places it over its marker
 * and picks its first cell, then calls update once a frame for its own behaviour and interAct for
 * each mechanic. Stones, closed doors and standing stoppers count as solid for creatures, other
 * stones and pushes through solidObject, and block lets them hold up mechanics by lowering
 * Mechanic.floorY. Keys, plates and chests reach beyond themselves through the shared
 * myCanvas.monsterList, exitNeedKey and chestOpened.
 */
package com.pelmerel.engine;

import com.orangepixel.game.World;

import java.util.LinkedList;

/**
 * Every object that loadMap places, by myType: 23 spawn point (energy 255) and exit, 24 spring, 2
 * stones (energy 2 yellow, 100 pink, 200 blue, 400 green), 3 red stone, 4 stopper, 21 teleporter,
 * 9 pressure plate, 7 chest, 5 blob, 26 mummy, 25 caged mechanic, 33 key, exit orb or gem, 20
 * tutorial stone, 29 coin (34 once taken), 0 door, 10 and 11 red and blue doors, 28 turret. Types
 * 1, 6, 8, 27, 30 and 31 are only drawn. Each object stands on the floor under its marker tile and
 * acts in the first pass, before the mechanics move.
 */
public class Monster {
	public int myType, subType, aiState, aiCountDown, energy, alpha = 255, x, y, w = 16, h = 16, SpriteSet, animFrame, mirrorFrame, xIncrease;
	public boolean died, visible = true, firstPass = true, interActed;

	// startY: a pink stone's home; toX, toY: a teleporter's partner pad (toX -1: none); dir: the way
	// a creature walks or a green stone slides; held: the mechanic a teleporter holds
	int startY, toX = -1, toY, dir = 1, ticks;
	Mechanic held;

	public Monster(int x, int y, int type, int energy, int sheet, World world) {
		this(x, y, type, energy, sheet, world, 0);
	}

	public Monster(int x, int y, int type, int energy, int sheet, World world, int sub) {
		this.x = x;
		this.y = y;
		myType = type;
		this.energy = energy;
		SpriteSet = sheet;
		subType = sub;
		switch (type) {
		case 23: // spawn point and exit, 32x32 over their marker
			// Example: a marker at 160,96 gives a 32x32 box at 152,80, centred over it with the
			// same bottom edge.
			this.x -= 8;
			this.y -= 16;
			w = h = 32;
			if (energy == 255) {
				aiState = 100;
			} else {
				animFrame = 32;
			}
			break;
		case 2: // stones: yellow, pink, blue, green cells
			animFrame = energy == 2 ? 0 : energy == 100 ? 16 : energy == 200 ? 32 : 48;
			startY = y;
			break;
		case 0: // doors (0 opens on a tap, 10 red and 11 blue open with their key), 16x32
		case 10:
		case 11:
			// Cells: plain door 96, red 0, blue 32; opening adds 16 for the open cell.
			animFrame = type == 0 ? 96 : (type - 10) << 5;
			mirrorFrame = type == 0 ? 16 : 0;
			this.y -= 16;
			h = 32;
			break;
		case 4: // stopper: a pole drawn by the canvas from y down to y + h + 6, the floor
			this.y -= 14;
			h = 24;
			visible = false;
			break;
		case 21: // teleporter: finds the other pad with the same marker
			animFrame = sub << 5;
			mirrorFrame = 16;
			// Scans the whole map; the last matching tile in row order, other than its own,
			// becomes the partner, and toX stays -1 when there is none.
			int mark = sub == 0 ? 91 : sub == 1 ? 92 : 98;
			for (int j = 0; j < world.height; j++) {
				for (int i = 0; i < world.width; i++) {
					if (world.getTile(i, j) == mark && (i != x >> 4 || j != y >> 4)) {
						toX = i << 4;
						toY = j << 4;
					}
				}
			}
			break;
		case 3: // red stones, left and right
			animFrame = 32 + (sub << 4);
			break;
		case 1:
		case 28: // turret, left and right
			animFrame = 96 + (sub << 4);
			break;
		case 33: // keys and exit orb (sheet 4), gem (sheet 3)
			if (sub == 5) {
				animFrame = 80;
			} else {
				animFrame = (sub - 2) << 4;
				mirrorFrame = 16;
			}
			break;
		case 7: // chest
		case 30:
			animFrame = 32;
			break;
		case 9: // pressure plate
		case 27:
			animFrame = 64;
			break;
		case 26: // mummy, 16x24
			this.y -= 8;
			h = 24;
			break;
		case 20: // tutorial stone: the 5th argument is its number
			subType = sheet;
			SpriteSet = 3;
			animFrame = 64;
			break;
		case 29: // coin: 8 cells in row 72
			mirrorFrame = 72;
			break;
		case 6:
			this.y -= 8;
			w = 32;
			h = 24;
			animFrame = 16;
			break;
		case 8:
		case 31:
			animFrame = type == 8 ? 48 : 64;
			mirrorFrame = 16;
			break;
		}
	}

	public void update(float tx, float ty, World world, LinkedList<FX> fx, LinkedList<Bullet> b) {
		ticks++;
		switch (myType) {
		case 23:
			if (energy == 255) {
				// The spawn point moves from 100 to 102 on its first tap and stays there.
				if (aiState == 100 && tapped(tx, ty, world)) {
					aiState = 102;
				}
			} else {
				animFrame = myCanvas.exitNeedKey ? 64 : 32;
			}
			break;
		case 2:
			stone(tx, ty, world);
			break;
		case 24:
			// aiState 2 is a spring that has just thrown; its pressed cell 16 shows for
			// aiCountDown updates.
			if (aiState == 2 && --aiCountDown <= 0) {
				aiState = 0;
			}
			animFrame = aiState == 2 ? 16 : 0;
			break;
		case 4:
			// States: 0 standing, 2 tapped for one pass, 3 sinking 2 pixels a frame, so a 24-pixel
			// pole is gone after 12 updates.
			if (aiState == 0 && tapped(tx, ty, world)) {
				aiState = 2;
			} else if (aiState == 2) {
				aiState = 3;
			} else if (aiState == 3) {
				// sinks into the ground
				y += 2;
				h -= 2;
				if (h <= 0) {
					died = true;
				}
			}
			break;
		case 0:
			if (aiState == 0 && tapped(tx, ty, world)) {
				aiState = 1;
				animFrame += 16;
			}
			break;
		case 21:
			// State 1 lasts one update after a send; state 2 counts down while it holds a mechanic
			// and ends early if that mechanic dies.
			if (aiState == 1) {
				aiState = 0;
				xIncrease = 0;
			} else if (aiState == 2) {
				aiCountDown--;
				if (held.died) {
					aiState = 0;
				}
			}
			animFrame = (subType << 5) + (aiState != 0 ? 16 : 0);
			break;
		case 9:
			// The state is cleared on every update, so the pressed cell shows only while interAct
			// keeps finding a mechanic on the plate.
			animFrame = aiState == 2 ? 80 : 64;
			aiState = 0;
			break;
		case 5:
		case 26:
			if (tapped(tx, ty, world)) {
				kill(fx);
				break;
			}
			// walks to and fro, turning at walls and edges
			if ((ticks & 1) == 0) {
				// Steps every other update; it turns at a wall at head or foot height, at a solid
				// object, or where the next column has no floor.
				int px = dir > 0 ? x + w : x - 1;
				if (solidTile(world, px, y) || solidTile(world, px, y + h - 1) || solidObject(px, y + h - 1, this) || !floorAt(world, px, y + h, this)) {
					dir = -dir;
				} else {
					x += dir;
				}
			}
			animFrame = ((ticks >> 3) & 1) << 4;
			mirrorFrame = dir > 0 ? 0 : h;
			break;
		case 28:
			// aiCountDown starts at 0, so it fires on its first update and then every 50; the
			// bullet starts just outside the facing side, 6 being its width.
			if (--aiCountDown <= 0) {
				aiCountDown = 50;
				b.add(new Bullet(subType == 1 ? x + 16 : x - 6, y + 5, subType == 1 ? 1 : -1));
			}
			break;
		case 29:
			// energy shifts the phase of the 8-cell cycle, which advances a cell every 4 ticks.
			animFrame = ((energy + (ticks >> 2)) & 7) << 4;
			break;
		case 20:
			// one in the top row is read at once
			if (energy == 1) {
				died = true;
			}
			break;
		}
	}

	// Stones: 0 resting, 1 tapped (yellow and pink, the canvas plays the drop at aiCountDown 1),
	// 2 falling, 3 a pink one rising home, 201 a blue one rising, 12 a green one pushed along.
	void stone(float tx, float ty, World world) {
		switch (aiState) {
		case 0:
			if (energy == 400) {
				if (!floorAt(world, x + 8, y + 16, this)) {
					aiState = 2;
				}
			} else if (tapped(tx, ty, world)) {
				if (energy == 200) {
					aiState = 201;
				} else {
					aiState = 1;
					aiCountDown = 3;
				}
			}
			break;
		case 1:
			if (--aiCountDown <= 0) {
				// Example: after 3 updates a pink stone below startY goes back up; any other
				// tapped stone falls.
				aiState = energy == 100 && y > startY ? 3 : 2;
			}
			break;
		case 2:
			if (floorAt(world, x + 8, y + 16, this)) {
				aiState = 0;
			} else {
				// Tests the pixel under its bottom middle before each 4-pixel drop.
				y += 4;
			}
			break;
		case 3:
			y -= 2;
			if (y <= startY) {
				y = startY;
				aiState = 0;
			}
			break;
		case 201:
			if (solidTile(world, x + 8, y - 1) || solidObject(x + 8, y - 1, this)) {
				aiState = 0;
			} else {
				y -= 2;
			}
			break;
		case 12:
			// block has already moved it one pixel, so 15 more steps slide it 16, one tile.
			x += dir;
			if (--aiCountDown <= 0) {
				aiState = 0;
			}
			break;
		}
		// lost in a hazard or off the map
		int t = world.getTile((x + 8) >> 4, (y + 8) >> 4);
		if ((t >= 18 && t <= 24) || y >= world.height << 4 || y + 16 <= 0) {
			aiState = 1000;
			died = true;
		}
	}

	/**
	 * Returns true when it changed the mechanic or itself; the first switch handles objects that
	 * work by position without needing overlap, the second only those whose box the mechanic's box
	 * overlaps.
	 */
	public boolean interAct(Mechanic m, World world, LinkedList<FX> fx) {
		if (died || m.died) {
			return false;
		}
		switch (myType) {
		case 2:
			return block(m, world, x, y, w, h);
		case 0:
		case 10:
		case 11:
			return aiState == 0 && block(m, world, x, y, w, h);
		case 4:
			// the drop sound played once this pass; it sinks from now on
			if (aiState == 2) {
				aiState = 3;
			}
			// The stopper blocks with a 12-pixel pole that reaches 6 pixels below its box, down to
			// the floor.
			return aiState == 0 && block(m, world, x + 2, y, 12, h + 6);
		case 23:
			// Energy 100 marks the exit; it takes a grounded walking mechanic whose x is within 4
			// pixels of x + 8 and walks it there.
			if (energy == 100 && !myCanvas.exitNeedKey && m.aiState == 0 && m.ySpeed == 0 && Math.abs(m.x - x - 8) < 4 && m.feet() > y && m.y < y + h) {
				m.aiState = 1;
				m.goalX = x + 8;
				return true;
			}
			return false;
		case 24:
			// throws a mechanic that stands over its middle
			if (m.aiState == 0 && m.ySpeed == 0 && m.feet() == y + h && Math.abs(m.x - x) < 2) {
				// The speed grows by one before each move, so it rises 10, 9, ... 1 pixels, 55 in
				// all unless a ceiling stops it, and thrown keeps the fall from killing it.
				m.ySpeed = -11;
				m.thrown = true;
				aiState = 2;
				aiCountDown = 2;
				return true;
			}
			return false;
		case 21:
			if (aiState == 2) {
				return m == held && aiCountDown <= 0 && send(m, fx);
			}
			// the left pad of a one-way pair sends, either pad of the two-way (pink) pair
			if (toX >= 0 && (subType == 2 || x < toX) && aiState == 0 && m.aiState == 0 && m.cool == 0 && m.ySpeed == 0 && Math.abs(m.x - x) < 2 && m.feet() == y + h) {
				// The plain teleporter holds the mechanic in aiState 3 for 25 updates and sends it
				// from the aiState 2 branch; the others send at once.
				if (subType == 0) {
					// the plain teleporter holds it a moment first
					held = m;
					m.aiState = 3;
					aiState = 2;
					aiCountDown = 25;
					return false;
				}
				return send(m, fx);
			}
			return false;
		case 3:
			// red stone: turns a mechanic on it the way it points
			int cx = m.x + (m.w >> 1);
			int want = subType == 1 ? 1 : -1;
			if (m.aiState == 0 && m.dir != want && cx >= x + 4 && cx < x + 12 && m.feet() > y && m.y < y + h) {
				m.dir = want;
				return true;
			}
			return false;
		case 9:
			// Pressed while a grounded mechanic's middle is over it; open(0) runs on each such
			// frame and changes only doors still closed.
			if (m.aiState == 0 && m.ySpeed == 0 && m.feet() == y + h && m.x + (m.w >> 1) >= x && m.x + (m.w >> 1) < x + w) {
				m.onPlate = true;
				aiState = 2;
				open(0);
				return true;
			}
			return false;
		}
		if (m.aiState != 0 || m.x + m.w <= x || m.x >= x + w || m.feet() <= y || m.y >= y + h) {
			return false;
		}
		// the rest act on a mechanic that meets them
		switch (myType) {
		case 7:
			if (aiState != 0) {
				return false;
			}
			aiState = 1;
			animFrame = 48;
			// aiState 1 keeps a second visit from counting again; the firework is centred over the
			// chest.
			myCanvas.chestOpened++;
			fx.add(new FX(x - 8, y - 16, 12, 0));
			return true;
		case 5:
		case 26:
			return m.hit(0, fx, 1, world);
		case 25:
		case 20:
			died = true;
			return true;
		case 33:
			died = true;
			// subType 2 opens the red doors, 4 the blue ones, and 3 lets the exit take mechanics;
			// any other, such as the gem, is only collected.
			if (subType == 2) {
				open(10);
			} else if (subType == 4) {
				open(11);
			} else if (subType == 3) {
				myCanvas.exitNeedKey = false;
			}
			return true;
		case 29:
			myType = 34;
			aiState = 1000;
			died = true;
			return true;
		}
		return false;
	}

	// A solid box: a mechanic over its middle stands on its top, one walking into its side turns
	// round, or pushes a green stone one tile along when that tile is free.
	boolean block(Mechanic m, World world, int bx, int by, int bw, int bh) {
		if (m.aiState != 0) {
			return false;
		}
		// Top case: the middle is over the box with 2 pixels to spare and the feet no more than 4
		// pixels below its top; the highest such top becomes the floor.
		int cx = m.x + (m.w >> 1);
		// (2 pixels to spare: the middle may step onto it this frame)
		if (cx >= bx - 2 && cx < bx + bw + 2 && m.feet() <= by + 4) {
			if (by < m.floorY) {
				m.floorY = by;
			}
			return false;
		}
		int nx = m.x + m.dir * (m.thrown ? 2 : 1);
		// Side case: the next position must overlap the box while the middle is still on the side
		// it comes from.
		if (m.feet() <= by || m.y >= by + bh || nx + m.w <= bx || nx >= bx + bw || (m.dir > 0 ? cx >= bx : cx < bx + bw)) {
			return false;
		}
		if (myType == 2 && energy == 400) {
			if (aiState == 12) {
				return false;
			}
			// px is the middle of the tile the green stone would move into; no solid tile or
			// object may be there.
			int px = x + 8 + (m.dir << 4);
			if (aiState == 0 && !solidTile(world, px, y + 8) && !solidObject(px, y + 8, this)) {
				aiState = 12;
				dir = m.dir;
				x += dir;
				aiCountDown = 15;
				return true;
			}
		}
		m.dir = -m.dir;
		return true;
	}

	boolean send(Mechanic m, LinkedList<FX> fx) {
		fx.add(new FX(m.x, m.y, 1, 0));
		m.x = toX;
		// Feet land on the partner tile's bottom as in the Mechanic constructor; cool 24 keeps the
		// partner pad from taking it straight back.
		m.y = toY + 18 - m.h;
		m.aiState = m.ySpeed = m.fall = 0;
		m.cool = 24;
		fx.add(new FX(m.x, m.y, 1, 0));
		aiState = 1;
		xIncrease = 1;
		return true;
	}

	// Opens every closed door of that type (0 door, 10 red door, 11 blue door).
	static void open(int type) {
		for (Monster o : myCanvas.monsterList) {
			if (o.myType == type && o.aiState == 0) {
				o.aiState = 1;
				o.animFrame += 16;
			}
		}
	}

	void kill(LinkedList<FX> fx) {
		aiState = 1000;
		died = true;
		fx.add(new FX(x, y, 0, 0));
	}

	// A tap (screen coordinates, -1 for none) on this object, with 4 pixels to spare.
	boolean tapped(float tx, float ty, World world) {
		if (tx < 0) {
			return false;
		}
		int px = (int) tx + world.getViewX();
		int py = (int) ty + world.getViewY();
		return px >= x - 4 && px < x + w + 4 && py >= y - 4 && py < y + h + 4;
	}

	/**
	 * Returns true when the bullet is spent on this object: creatures die, stones always take it,
	 * and closed doors and standing poles stop it.
	 */
	public boolean hit(int bType, LinkedList<FX> fx, int energy, World world) {
		if (died) {
			return false;
		}
		switch (myType) {
		case 5:
		case 26:
			kill(fx);
			return true;
		case 2:
			return true;
		case 0:
		case 4:
		case 10:
		case 11:
			// closed doors and standing poles stop bullets
			return aiState == 0;
		}
		return false;
	}

	static boolean solidTile(World world, int px, int py) {
		int t = world.getTile(px >> 4, py >> 4);
		return t > 0 && t <= world.LASTSOLID;
	}

	// Stones, closed doors and standing stopper poles covering the pixel.
	static boolean solidObject(int px, int py, Monster self) {
		for (Monster o : myCanvas.monsterList) {
			// Stones count in every state, doors and stoppers only while aiState is 0.
			if (o != self && !o.died && (o.myType == 2 || ((o.myType == 0 || o.myType == 4 || o.myType == 10 || o.myType == 11) && o.aiState == 0))) {
				if (px >= o.x && px < o.x + o.w && py >= o.y && py < o.y + o.h) {
					return true;
				}
			}
		}
		return false;
	}

	// Something to stand on at the pixel: a solid tile, the top row of a ledge, or a solid object.
	static boolean floorAt(World world, int px, int py, Monster self) {
		int t = world.getTile(px >> 4, py >> 4);
		return (t > 0 && t <= world.LASTSOLID) || (t == world.TOPSOLID && (py & 15) == 0) || solidObject(px, py, self);
	}
}
