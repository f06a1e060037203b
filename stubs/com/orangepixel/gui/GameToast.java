/*
 * Stand-in for the com.orangepixel gui framework's GameToast, which no registry serves: a short
 * message, a panel with a title and a text line at the top of the screen, shown for a while after
 * makeText and then gone. It slides in and out.
 */
package com.orangepixel.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

public class GameToast {
	/** Frames a unit of duration lasts: the canvas passes 8 or 16, about 1.3 or 2.6 seconds. */
	private static final int FRAMES = 4;
	/** Frames the panel takes to slide in and out. */
	private static final int SLIDE = 6;

	private Bitmap img;
	private String title, text;
	private int frames, framesLeft;
	private final Rect box = new Rect();

	public void setBitmap(Resources res, int id) {
		img = BitmapFactory.decodeResource(res, id);
	}

	/** Shows title and text for duration units of FRAMES frames; the type changes nothing here. */
	public void makeText(String title, String text, int duration, int type) {
		this.title = title;
		this.text = text;
		frames = framesLeft = duration * FRAMES;
	}

	public void makeText(String text, int duration, int type) {
		makeText(null, text, duration, type);
	}

	public void paint(Canvas canvas, Paint paint) {
		if (framesLeft <= 0) {
			return;
		}
		float size = paint.getTextSize();
		paint.setTextSize(18);
		int w = (int) paint.measureText(text);
		if (title != null) {
			w = Math.max(w, (int) paint.measureText(title));
		}
		w = Math.min(canvas.getWidth() - 16, Math.max(img.getWidth(), w + 32));
		int h = Math.max(img.getHeight(), title == null ? 36 : 58);
		int shown = Math.min(SLIDE, Math.min(frames - framesLeft, framesLeft));
		int x = (canvas.getWidth() - w) >> 1;
		int y = 8 - (SLIDE - shown) * (h + 8) / SLIDE;
		box.set(x, y, x + w, y + h);
		canvas.save();
		canvas.clipRect(box, Region.Op.REPLACE);
		canvas.drawBitmap(img, null, box, paint);
		if (title == null) {
			drawLine(canvas, text, box, y + (h >> 1) + 6, paint);
		} else {
			drawLine(canvas, title, box, y + (h >> 1) - 5, paint);
			paint.setTextSize(16);
			drawLine(canvas, text, box, y + (h >> 1) + 17, paint);
		}
		canvas.restore();
		paint.setTextSize(size);
		framesLeft--;
	}

	/** Draws one line centred in the box, made smaller when it is wider than the box. */
	static void drawLine(Canvas canvas, String line, Rect box, int baseline, Paint paint) {
		float size = paint.getTextSize();
		float lineW = paint.measureText(line);
		if (lineW > box.width() - 16) {
			paint.setTextSize(size * (box.width() - 16) / lineW);
			lineW = paint.measureText(line);
		}
		canvas.drawText(line, box.centerX() - lineW / 2, baseline, paint);
		paint.setTextSize(size);
	}
}
