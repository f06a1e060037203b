/*
 * Stand-in for the client of the online score and achievement service (package com.rumblex),
 * which cannot be had. Scores are kept in memory, in this process only; no network.
 */
package com.rumblex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The high score table: one score a mail address, ranked from the highest. */
public class HighScore {
	static class Entry {
		String name, text;
		int score;
	}

	static final List<Entry> scores = new ArrayList<Entry>();
	static final List<Entry> ranking = new ArrayList<Entry>();

	/** Keeps score (shown as text) for mail; a mail keeps only its best score. */
	public static void addScore(String mail, int score, String text) {
		Entry e = null;
		for (Entry s : scores) if (s.name.equals(mail)) e = s;
		if (e == null) {
			e = new Entry();
			e.name = mail;
			scores.add(e);
		}
		if (e.text == null || score > e.score) {
			e.score = score;
			e.text = text;
		}
		Connect.state = 1;
	}

	/** Fetches ranks from..from + count - 1 (0 is the best) for getRankScore/getRankName. */
	public static void getScore(int from, int count) {
		List<Entry> all = new ArrayList<Entry>(scores);
		Collections.sort(all, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) { return Integer.compare(b.score, a.score); }
		});
		ranking.clear();
		for (int i = from; i < from + count && i < all.size(); i++) ranking.add(all.get(i));
		Connect.state = 1;
	}

	/** The score of fetched rank i, or "" when nobody holds it. */
	public static String getRankScore(int i) { return i < ranking.size() ? ranking.get(i).text : ""; }

	/** The name of fetched rank i, or "" when nobody holds it. */
	public static String getRankName(int i) { return i < ranking.size() ? ranking.get(i).name : ""; }
}
