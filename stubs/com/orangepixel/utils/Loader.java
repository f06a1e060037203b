package com.orangepixel.utils;
public class Loader {
	static int steps, width, step;
	public Loader(int s, int w) { steps = s; width = w; step = -1; }
	public static boolean loading() { return step < steps; }
	public static int getStep() { return ++step; }
	public static int getPercentage() { return width * Math.max(step, 0) / steps; }
}
