/*
 * A new profile has every level's stats allocated and defaults set. The game reads and fills its
 * public fields, saveSettings writes them all, and loadSettings replaces them all from the same
 * file. Hints and achievements are stored as strings of '0' and '1', one character a flag.
 */
package com.pelmerel.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

/**
 * One player's profile: name and RumbleX mail, settings, achievements, the hints already shown and
 * the stats of every level. It is kept in the SharedPreferences file named by the profile id, one
 * key a setting and one compact string a world ("completed,score,end,start,chestsInMap,chests,
 * coins,livesInMap,lives" a level, levels split by ';').
 */
public class PlayerProfile {
	// Worlds 1..4 are played; world 5's map loads too and level select can reach it.
	static final int WORLDS = 5, LEVELS = 15, HINTS = 18;

	public String name, rumbleXMail;
	// A new profile plays music and scrolls the map with the on-screen arrows.
	public boolean useMusic = true, useTouchControl;
	public int statsTotalScoreLastUploaded;
	/**
	 * Stays null until initAchievements runs, which saveSettings and loadSettings both need first.
	 */
	public boolean[] yourAchievements;
	/**
	 * The constructor fills every cell and loadSettings fills them again, so callers never see
	 * null.
	 */
	public LevelStats[][] myLevelStats = new LevelStats[WORLDS][LEVELS];
	// true once a hint has been shown, or its level was completed
	boolean[] hintShown = new boolean[HINTS];

	public PlayerProfile() {
		for (int w = 0; w < WORLDS; w++) {
			for (int l = 0; l < LEVELS; l++) {
				myLevelStats[w][l] = new LevelStats();
			}
		}
	}

	public void setName(String n) { name = n; }

	public void setMail(String m) { rumbleXMail = m; }

	public boolean hasValidMail() {
		// Null or an empty string fails; otherwise Android's e-mail pattern must match the whole
		// string.
		return rumbleXMail != null && Patterns.EMAIL_ADDRESS.matcher(rumbleXMail).matches();
	}

	public void initAchievements(int count) { yourAchievements = new boolean[count]; }

	/** true while hint id is still to be shown */
	public boolean getHint(int id) { return !hintShown[id]; }

	/**
	 * setHint and setHintDone both just mark the hint as shown.
	 */
	public void setHint(int id) { hintShown[id] = true; }

	public void setHintDone(int id) { hintShown[id] = true; }

	public void saveSettings(Context c, String id) {
		SharedPreferences.Editor e = c.getSharedPreferences(id, Context.MODE_PRIVATE).edit();
		// The profile picker takes a missing name for an empty slot.
		if (name == null || name.length() == 0) {
			e.remove("profilename");
		} else {
			e.putString("profilename", name);
		}
		e.putString("mail", rumbleXMail);
		e.putBoolean("music", useMusic);
		e.putBoolean("touch", useTouchControl);
		e.putInt("uploaded", statsTotalScoreLastUploaded);
		e.putString("achievements", flags(yourAchievements));
		e.putString("hints", flags(hintShown));
		for (int w = 0; w < WORLDS; w++) {
			StringBuilder s = new StringBuilder();
			for (int l = 0; l < LEVELS; l++) {
				LevelStats st = myLevelStats[w][l];
				if (l > 0) s.append(';');
				// Example: a completed level with score 1200, 3 of 5 mechanics, 2 of 2 chests, 10
				// coins and 0 of 1 lives is stored as 1,1200,3,5,2,2,10,1,0.
				s.append(st.completed ? 1 : 0).append(',').append(st.score).append(',')
						.append(st.endMechanics).append(',').append(st.startMechanics).append(',')
						.append(st.chestsInMap).append(',').append(st.chestsCollected).append(',')
						.append(st.coinsCollected).append(',').append(st.livesInMap).append(',')
						.append(st.livesCollected);
			}
			e.putString("world" + w, s.toString());
		}
		// apply commits to memory at once and writes to disk in the background.
		e.apply();
	}

	/** Replaces everything with the profile stored under id; what it lacks gets a new profile's value. */
	public void loadSettings(Context c, String id) {
		SharedPreferences p = c.getSharedPreferences(id, Context.MODE_PRIVATE);
		// A missing name loads as an empty string, the form saveSettings removes.
		name = p.getString("profilename", "");
		rumbleXMail = p.getString("mail", "");
		useMusic = p.getBoolean("music", true);
		useTouchControl = p.getBoolean("touch", false);
		statsTotalScoreLastUploaded = p.getInt("uploaded", 0);
		readFlags(p.getString("achievements", ""), yourAchievements);
		readFlags(p.getString("hints", ""), hintShown);
		for (int w = 0; w < WORLDS; w++) {
			// An absent world reads as one empty entry, which the length check skips, so every
			// level gets fresh stats.
			String[] levels = p.getString("world" + w, "").split(";");
			for (int l = 0; l < LEVELS; l++) {
				LevelStats st = myLevelStats[w][l] = new LevelStats();
				if (l < levels.length && levels[l].length() > 0) {
					// A present entry needs all nine fields: fewer throw an index exception and a
					// non-number throws NumberFormatException, with part of the profile already
					// replaced.
					String[] v = levels[l].split(",");
					st.completed = v[0].equals("1");
					st.score = Integer.parseInt(v[1]);
					st.endMechanics = Integer.parseInt(v[2]);
					st.startMechanics = Integer.parseInt(v[3]);
					st.chestsInMap = Integer.parseInt(v[4]);
					st.chestsCollected = Integer.parseInt(v[5]);
					st.coinsCollected = Integer.parseInt(v[6]);
					st.livesInMap = Integer.parseInt(v[7]);
					st.livesCollected = Integer.parseInt(v[8]);
				}
			}
		}
	}

	static String flags(boolean[] f) {
		StringBuilder s = new StringBuilder();
		for (boolean b : f) s.append(b ? '1' : '0');
		return s.toString();
	}

	static void readFlags(String s, boolean[] f) {
		for (int i = 0; i < f.length; i++) {
			// Missing characters read as false and extra ones are ignored, so a stored string of
			// another length still loads.
			f[i] = i < s.length() && s.charAt(i) == '1';
		}
	}
}
