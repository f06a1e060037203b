package com.pelmerel.engine;
import com.orangepixel.game.World;
import java.util.LinkedList;
public class Mechanic {
	public int x, y, w, h, aiState, animFrame, mirrorFrame; public boolean died, onPlate;
	public Mechanic(int x, int y, int w, int h, World world) { this.x = x; this.y = y; this.w = w; this.h = h; }
	public void update(float tx, float ty, World world, LinkedList<FX> fx, int range) {}
	public boolean hit(int bType, LinkedList<FX> fx, int energy, World world) { return false; }
}
