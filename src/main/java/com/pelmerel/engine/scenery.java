package com.pelmerel.engine;
public class scenery {
	public int x, y, w, h, alpha = 255, SpriteSet, animFrame, mirrorFrame;
	public scenery(int x, int y, int w, int h, int sx, int sy, int sheet) { this.x = x; this.y = y; this.w = w; this.h = h; animFrame = sx; mirrorFrame = sy; SpriteSet = sheet; }
}
