package com.pelmerel.engine;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.orangepixel.gui.TouchButton;
public class InfoDialog {
	public static class Wrap { public boolean hasNext() { return false; } public void scrollDown() {} }
	public Wrap myWrap = new Wrap();
	public boolean hasMore, isVisible;
	public void initDialog(Resources res, int id) {}
	public void setBackground(Bitmap b) {}
	public void initWrap(int x, int y, int w, int h) {}
	public void nextScriptLine(Resources res) {}
	public void setX(int x) {}
	public void setY(int y) {}
	public void addButton(TouchButton b) {}
	public void show() { isVisible = true; }
	public void hide() { isVisible = false; }
	public void paint(Canvas c, float tx, float ty, Paint p) {}
}
