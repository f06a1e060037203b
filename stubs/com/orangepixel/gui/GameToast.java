package com.orangepixel.gui;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
public class GameToast {
	public void setBitmap(Resources res, int id) {}
	public void makeText(String title, String text, int duration, int type) {}
	public void makeText(String text, int duration, int type) {}
	public void paint(Canvas c, Paint p) {}
}
