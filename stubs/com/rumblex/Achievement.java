package com.rumblex;
public class Achievement {
	public static void addAchievement(String name, String list) {}
}
