package com.rumblex;
public class HighScore {
	public static void addScore(String mail, int score, String text) {}
	public static void getScore(int from, int count) {}
	public static String getRankScore(int i) { return ""; }
	public static String getRankName(int i) { return ""; }
}
