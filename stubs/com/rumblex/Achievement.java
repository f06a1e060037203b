/*
 * Stand-in for the client of the online score and achievement service (package com.rumblex),
 * which cannot be had. Achievements are kept in memory, in this process only; no network.
 */
package com.rumblex;

import java.util.HashMap;
import java.util.Map;

/** The achievements a player has sent: a list such as "1;2;5;" a player's mail. */
public class Achievement {
	static final Map<String, String> lists = new HashMap<String, String>();

	public static void addAchievement(String name, String list) {
		lists.put(name, list);
		Connect.state = 1;
	}
}
