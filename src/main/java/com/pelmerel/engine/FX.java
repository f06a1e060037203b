package com.pelmerel.engine;
public class FX {
	public int x, y, w, h, alpha = 255, spriteSet, animFrame, aOffset; public boolean died;
	public FX(int x, int y, int type, int n) { this.x = x; this.y = y; }
	public void update() { died = true; }
}
