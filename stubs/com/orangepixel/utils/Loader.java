/*
 * Stand-in for the com.orangepixel framework's Loader, which no registry serves: counts a loading
 * screen through its steps, 0 to steps, one a frame, and gives the width of its progress bar.
 */
package com.orangepixel.utils;

public class Loader {
	private static int steps, width;
	/** The step getStep hands out next. */
	private static int next;

	public Loader(int steps, int width) {
		Loader.steps = steps;
		Loader.width = width;
		next = 0;
	}

	/** True while steps remain to be handed out. */
	public static boolean loading() {
		return next <= steps;
	}

	public static int getStep() {
		return next++;
	}

	/** The progress bar's width in pixels so far, 0 to width. */
	public static int getPercentage() {
		return Math.min(width, width * next / steps);
	}
}
