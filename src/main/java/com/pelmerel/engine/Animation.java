package com.pelmerel.engine;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.ArrayList;
public class Animation {
	public class Actor {
		public float x, y, xSpeed, ySpeed, ySpeedIncrease;
		public void update() {}
		public void hide() {}
		public void setSpriteOffset(int x, int y) {}
		public int getFrameLeft() { return 0; }
	}
	public ArrayList<Actor> Actors = new ArrayList<Actor>();
	int act, scene, ticks; boolean stopped;
	public void setAct(int a) { act = a; }
	public int getAct() { return act; }
	public void setScene(int s) { scene = s; }
	public int getScene() { return scene; }
	public void setAnimationSheet(Bitmap b) {}
	public Actor addActor(int x, int y, int w, int h) { Actor a = new Actor(); Actors.add(a); return a; }
	public Actor addActor(int x, int y, int w, int h, Bitmap b) { return addActor(x, y, w, h); }
	public Actor getActor(int i) { return Actors.get(i); }
	public int getTicks() { return ticks; }
	public void fadeIn() {}
	public void fadeOut() {}
	public boolean fadeDone() { return true; }
	public void stop() { stopped = true; }
	public boolean hasStopped() { return stopped; }
	public void recycle() {}
	public void paint(Canvas c, Paint p) { ticks++; }
}
