package com.pelmerel.engine;
import android.content.Context;
public class PlayerProfile {
	public String name, rumbleXMail;
	public boolean useMusic, useTouchControl;
	public int statsTotalScoreLastUploaded;
	public boolean[] yourAchievements;
	public LevelStats[][] myLevelStats = new LevelStats[5][15];
	public PlayerProfile() { for (int w = 0; w < 5; w++) for (int l = 0; l < 15; l++) myLevelStats[w][l] = new LevelStats(); }
	public void setName(String n) { name = n; }
	public void setMail(String m) { rumbleXMail = m; }
	public boolean hasValidMail() { return false; }
	public void initAchievements(int count) { yourAchievements = new boolean[count]; }
	public boolean getHint(int id) { return false; }
	public void setHint(int id) {}
	public void setHintDone(int id) {}
	public void saveSettings(Context c, String id) {}
	public void loadSettings(Context c, String id) {}
}
