/*
 * update counts frames to step through one row of cells and sets animFrame to the current cell's x
 * offset, which the canvas reads together with spriteSet, aOffset, w and h.
 */
package com.pelmerel.engine;

/**
 * A short animation that dies when its last cell has shown: 0 death, 1 spawn or save, 3 tap, 10
 * splash (rows of sprites[2]), 11 trail and 12 firework (rows of sprites[13]).
 */
public class FX {
	public int x, y, w = 16, h = 16, alpha = 255, spriteSet = 2, animFrame, aOffset;
	public boolean died;
	// frames: cells in its row; delay: frames each cell shows
	int frame, frames = 6, delay = 3, count;

	public FX(int x, int y, int type, int n) {
		switch (type) {
		case 1:
			aOffset = 16;
			break;
		case 3: // centred on the tap
			aOffset = 32;
			frames = 4;
			delay = 2;
			x -= 8;
			y -= 8;
			break;
		case 10:
			aOffset = 48;
			break;
		case 11:
			spriteSet = 13;
			w = h = 8;
			frames = 4;
			delay = 2;
			break;
		case 12:
			spriteSet = 13;
			w = h = 32;
			aOffset = 8;
			break;
		}
		this.x = x;
		this.y = y;
	}

	/**
	 * Example: 6 cells of 3 frames each die on the 18th update; sprites[13] effects also fade by
	 * 48 alpha a cell, from 255 down to 15 at cell 5.
	 */
	public void update() {
		if (++count >= delay) {
			count = 0;
			if (++frame >= frames) {
				died = true;
				return;
			}
		}
		animFrame = frame * w;
		if (spriteSet == 13) {
			alpha = 255 - frame * 48;
		}
	}
}
