/*
 * Stand-in for the com.orangepixel gui framework's FlingList, which no registry serves: a list of
 * text lines, each after a 16x16 glyph from a glyph sheet (glyph n is the cell at x = n * 16, y = 0),
 * drawn inside its box; a drag flings it, and the fling slows down each frame.
 */
package com.orangepixel.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;

public class FlingList {
	private static class Item {
		StringBuffer text;
		int glyph;
		boolean enabled;
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	private Bitmap glyphs;
	private int x, y, w, h;
	private float scroll, speed;
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public void setBitmap(Resources res, int id) {
		glyphs = BitmapFactory.decodeResource(res, id);
	}

	public void addItem(StringBuffer text, int glyph, boolean enabled) {
		Item item = new Item();
		item.text = text;
		item.glyph = glyph;
		item.enabled = enabled;
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int w) {
		this.w = w;
	}

	public void setHeight(int h) {
		this.h = h;
	}

	/** Back to the top, standing still. */
	public void Init() {
		scroll = 0;
		speed = 0;
	}

	/** A drag of distance pixels (down is positive) this frame: the list moves with it and coasts. */
	public void setScrollSpeed(int distance, Paint paint) {
		speed = distance;
	}

	/** Moves the list by the fling, within its length, and draws the lines in the box, one a line. */
	public void paint(Canvas canvas, Paint paint) {
		int size = (int) paint.getTextSize();
		int lineH = size + 8;
		scroll = Math.max(0, Math.min(scroll - speed, items.size() * lineH - h));
		speed = speed * 0.85f;
		int alpha = paint.getAlpha();
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
		for (int i = 0; i < items.size(); i++) {
			int top = y + i * lineH - (int) scroll;
			if (top + lineH < y || top > y + h) {
				continue;
			}
			Item item = items.get(i);
			// A disabled line is drawn at half strength.
			paint.setAlpha(item.enabled ? alpha : alpha >> 1);
			src.set(item.glyph << 4, 0, (item.glyph + 1) << 4, 16);
			dst.set(x, top + ((lineH - 16) >> 1), x + 16, top + ((lineH - 16) >> 1) + 16);
			canvas.drawBitmap(glyphs, src, dst, paint);
			canvas.drawText(item.text.toString(), x + 22, top + size + 2, paint);
		}
		canvas.restore();
		paint.setAlpha(alpha);
	}
}
