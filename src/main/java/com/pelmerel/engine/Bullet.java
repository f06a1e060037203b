package com.pelmerel.engine;
import com.orangepixel.game.World;
import java.util.LinkedList;
public class Bullet {
	public int bType, energy, x, y, colX, colY, colW, colH; public boolean died;
	public void update(World w, LinkedList<FX> fx) {}
	public boolean collidesWith(int x, int y, int w, int h, int kind) { return false; }
}
