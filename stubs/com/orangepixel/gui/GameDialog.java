/*
 * Stand-in for the com.orangepixel gui framework's GameDialog, which no registry serves: a question
 * panel with a title, a text line and two 42x42 buttons (myButtons, filled by the caller after
 * makeText). It stays open until reset(); its paint places and paints the buttons.
 */
package com.orangepixel.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

public class GameDialog {
	public TouchButton[] myButtons = new TouchButton[2];

	private Bitmap img;
	private String title, text;
	private boolean done = true;
	private final Rect box = new Rect();

	public void setBitmap(Resources res, int id) {
		img = BitmapFactory.decodeResource(res, id);
	}

	/** Opens the dialog; duration and type do not matter to a dialog that waits for its buttons. */
	public void makeText(String title, String text, int duration, int type) {
		this.title = title;
		this.text = text;
		done = false;
	}

	public void paint(Canvas canvas, float touchX, float touchY, Paint paint) {
		if (done) {
			return;
		}
		float size = paint.getTextSize();
		paint.setTextSize(18);
		int w = (int) Math.max(paint.measureText(title), paint.measureText(text));
		w = Math.min(canvas.getWidth() - 16, Math.max(img.getWidth(), w + 32));
		int h = Math.max(img.getHeight(), 112);
		// It sits above the middle of the screen, clear of the row of buttons a menu puts there.
		int x = (canvas.getWidth() - w) >> 1;
		int y = Math.max(0, (canvas.getHeight() >> 1) - h - 8);
		box.set(x, y, x + w, y + h);
		canvas.save();
		canvas.clipRect(box, Region.Op.REPLACE);
		canvas.drawBitmap(img, null, box, paint);
		GameToast.drawLine(canvas, title, box, y + 26, paint);
		paint.setTextSize(16);
		GameToast.drawLine(canvas, text, box, y + 48, paint);
		canvas.restore();
		paint.setTextSize(size);
		myButtons[0].x = box.centerX() - 50;
		myButtons[1].x = box.centerX() + 8;
		myButtons[0].y = myButtons[1].y = y + h - 52;
		myButtons[0].paint(canvas, touchX, touchY, paint);
		myButtons[1].paint(canvas, touchX, touchY, paint);
	}

	public boolean isDone() {
		return done;
	}

	public void reset() {
		done = true;
	}
}
