package com.orangepixel.gui;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
public class GameDialog {
	public TouchButton[] myButtons = new TouchButton[2];
	boolean done = true;
	public void setBitmap(Resources res, int id) {}
	public void makeText(String title, String text, int duration, int type) { done = false; }
	public void paint(Canvas c, float tx, float ty, Paint p) {}
	public boolean isDone() { return done; }
	public void reset() { done = true; }
}
