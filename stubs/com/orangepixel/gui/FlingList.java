package com.orangepixel.gui;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
public class FlingList {
	public void setBitmap(Resources res, int id) {}
	public void addItem(StringBuffer text, int glyph, boolean enabled) {}
	public void clear() {}
	public void setX(int x) {}
	public void setY(int y) {}
	public void setWidth(int w) {}
	public void setHeight(int h) {}
	public void Init() {}
	public void setScrollSpeed(int distance, Paint p) {}
	public void paint(Canvas c, Paint p) {}
}
