package com.rumblex;
public class Connect {
	static int state;
	public static void init(int gameId, int version, String secret) {}
	public static int getState() { return state; }
	public static void setIdle() { state = 0; }
}
