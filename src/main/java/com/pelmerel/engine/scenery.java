/*
 * Holds a still picture's placement; the constructor files sheetX under animFrame, sheetY under
 * mirrorFrame and sheet under SpriteSet, and alpha starts at 255.
 */
package com.pelmerel.engine;

/**
 * A still picture: the w x h cell at (sheetX, sheetY) of sprites[sheet], drawn at x, y.
 */
public class scenery {
	public int x, y, w, h, alpha = 255, SpriteSet, animFrame, mirrorFrame;

	public scenery(int x, int y, int w, int h, int sheetX, int sheetY, int sheet) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		animFrame = sheetX;
		mirrorFrame = sheetY;
		SpriteSet = sheet;
	}
}
