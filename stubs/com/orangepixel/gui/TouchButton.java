package com.orangepixel.gui;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
public class TouchButton {
	int x, y, w, h; boolean touched; Bitmap img;
	public TouchButton(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; img = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); }
	public void setBitmap(Resources res, int id) {}
	public void setBitmap(Resources res, int id, int sx, int sy) {}
	public Canvas getCanvas() { return new Canvas(img); }
	public void paint(Canvas c, float tx, float ty, Paint p) { touched = tx >= x && tx < x + w && ty >= y && ty < y + h; }
	public boolean isTouched() { return touched; }
	public void reset() { touched = false; }
	public int getX() { return x; }
	public int getY() { return y; }
}
