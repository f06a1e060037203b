/*
 * Stand-in for the com.orangepixel gui framework's TouchButton, which no registry serves: a button
 * of w x h pixels at x,y with its own copy of its image (a whole image or one cell of a sheet). Its
 * paint draws it, darkened while the touch lies on it, and notes whether it does.
 */
package com.orangepixel.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Region;

public class TouchButton {
	/** Halves the colour of a pressed button and keeps its transparency. */
	private static final ColorFilter PRESSED = new LightingColorFilter(0xff808080, 0);

	int x, y, w, h;
	private boolean touched;
	private final Bitmap img;

	public TouchButton(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		img = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	public void setBitmap(Resources res, int id) {
		setBitmap(res, id, 0, 0);
	}

	/** Takes the w x h cell at srcX, srcY of a sheet as the button's image. */
	public void setBitmap(Resources res, int id, int srcX, int srcY) {
		img.eraseColor(0);
		new Canvas(img).drawBitmap(BitmapFactory.decodeResource(res, id), -srcX, -srcY, null);
	}

	/** A canvas on the button's own image, to draw on it. */
	public Canvas getCanvas() {
		return new Canvas(img);
	}

	public void paint(Canvas canvas, float touchX, float touchY, Paint paint) {
		touched = touchX >= x && touchX < x + w && touchY >= y && touchY < y + h;
		ColorFilter filter = paint.getColorFilter();
		if (touched) {
			paint.setColorFilter(PRESSED);
		}
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
		canvas.drawBitmap(img, x, y, paint);
		canvas.restore();
		paint.setColorFilter(filter);
	}

	/** Whether the touch lay on the button when it was last painted. */
	public boolean isTouched() {
		return touched;
	}

	public void reset() {
		touched = false;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
