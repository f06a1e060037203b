/*
 * initDialog splits a string resource into pages, initWrap sets the text box, and paint draws the
 * background, the wrapped page and the buttons. Wrap breaks lines lazily at paint time and keeps a
 * scroll position, so a long page is read box by box with hasNext and scrollDown before
 * nextScriptLine moves on.
 */
package com.pelmerel.engine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.orangepixel.gui.TouchButton;

import java.util.ArrayList;

/**
 * The tutorial panel a tutorial stone opens: one hint string whose pages are split by '|', shown a
 * page at a time on the panel bitmap, the page wrapped to a box, with the panel's buttons.
 */
public class InfoDialog {

	/** The current page wrapped to a box at the paint's text size; shows the lines that fit from the first shown. */
	public static class Wrap {
		int x, y, w, h, first, fit;
		String text = "";
		boolean wrapped;
		float wrappedSize;
		ArrayList<String> lines = new ArrayList<String>();

		void setText(String t) {
			text = t;
			first = 0;
			wrapped = false;
		}

		/** true while lines remain below the box */
		public boolean hasNext() { return first + fit < lines.size(); }

		public void scrollDown() { first += fit; }

		void wrap(Paint p) {
			lines.clear();
			for (String para : text.split("\n")) {
				int start = 0, end = para.length();
				if (end == 0) lines.add("");
				while (start < end) {
					// breakText says how many characters fit in w; at least one is taken, so a
					// glyph wider than the box still moves the loop forward.
					int stop = start + Math.max(1, p.breakText(para, start, end, true, w, null));
					// Words of spaced scripts break at a space; other text (CJK) at any character.
					if (stop < end && joins(para.charAt(stop)) && joins(para.charAt(stop - 1))) {
						// Example: if "hello world" breaks after "hello wo", stop backs up to the
						// space at index 5; with no space after start, the word is cut where it
						// fell.
						int space = para.lastIndexOf(' ', stop - 1);
						if (space > start) stop = space;
					}
					lines.add(para.substring(start, stop).trim());
					start = stop;
					while (start < end && para.charAt(start) == ' ') start++;
				}
			}
			// The number of whole lines the box height holds, at least one so every page shows
			// something.
			fit = Math.max(1, (int) (h / p.getFontSpacing()));
			wrapped = true;
			wrappedSize = p.getTextSize();
		}

		static boolean joins(char c) { return c > ' ' && c < 0x2E80; }

		void paint(Canvas c, Paint p) {
			// Wrapping waits for paint because it needs the paint's font, and runs again whenever
			// the text size has changed.
			if (!wrapped || wrappedSize != p.getTextSize()) wrap(p);
			float spacing = p.getFontSpacing();
			for (int i = 0; i < fit && first + i < lines.size(); i++) {
				// Subtracting ascent puts the top of the first line on the box's top edge.
				c.drawText(lines.get(first + i), x, y - p.ascent() + i * spacing, p);
			}
		}
	}

	public Wrap myWrap = new Wrap();
	public boolean hasMore, isVisible;
	int x, y, page;
	String[] pages = { "" };
	Bitmap background;
	ArrayList<TouchButton> buttons = new ArrayList<TouchButton>();

	/** Loads hint stringId as a new dialog at its first page; the buttons are added afresh. */
	public void initDialog(Resources res, int stringId) {
		pages = res.getString(stringId).split("\\|");
		page = 0;
		hasMore = pages.length > 1;
		myWrap.setText(pages[0].trim());
		buttons.clear();
	}

	public void setBackground(Bitmap b) { background = b; }

	public void initWrap(int x, int y, int w, int h) {
		myWrap.x = x;
		myWrap.y = y;
		myWrap.w = w;
		myWrap.h = h;
		myWrap.wrapped = false;
	}

	/** Goes to the next page. */
	public void nextScriptLine(Resources res) {
		// Call only while hasMore is true, so page stays inside pages.
		page++;
		hasMore = page < pages.length - 1;
		myWrap.setText(pages[page].trim());
	}

	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public void addButton(TouchButton b) { buttons.add(b); }
	public void show() { isVisible = true; }
	public void hide() { isVisible = false; }

	public void paint(Canvas c, float touchX, float touchY, Paint p) {
		// white text on the dark panel
		p.setARGB(255, 255, 255, 255);
		c.drawBitmap(background, x, y, p);
		myWrap.paint(c, p);
		for (TouchButton b : buttons) b.paint(c, touchX, touchY, p);
	}
}
