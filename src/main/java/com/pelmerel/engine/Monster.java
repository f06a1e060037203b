package com.pelmerel.engine;
import com.orangepixel.game.World;
import java.util.LinkedList;
public class Monster {
	public int myType, subType, aiState, aiCountDown, energy, alpha = 255, x, y, w = 16, h = 16, SpriteSet, animFrame, mirrorFrame, xIncrease;
	public boolean died, visible = true, firstPass = true, interActed;
	public Monster(int x, int y, int type, int energy, int sheet, World world) { this(x, y, type, energy, sheet, world, 0); }
	public Monster(int x, int y, int type, int energy, int sheet, World world, int sub) { this.x = x; this.y = y; myType = type; this.energy = energy; SpriteSet = sheet; subType = sub; }
	public void update(float tx, float ty, World world, LinkedList<FX> fx, LinkedList<Bullet> b) {}
	public boolean interAct(Mechanic m, World world, LinkedList<FX> fx) { return false; }
	public boolean hit(int bType, LinkedList<FX> fx, int energy, World world) { return false; }
}
