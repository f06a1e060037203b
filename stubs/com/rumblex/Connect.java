/*
 * Stand-in for the client of the online score and achievement service (package com.rumblex),
 * which cannot be had. Nothing goes over the network: scores and achievements are kept in memory,
 * in this process only. A request is busy when it is made and done when the game next asks.
 */
package com.rumblex;

/** The service connection and the state of its last request: 0 idle, 1 busy, 3 done. */
public class Connect {
	static int state;
	static int gameId, version;
	static String secret;

	public static void init(int gameId, int version, String secret) {
		Connect.gameId = gameId;
		Connect.version = version;
		Connect.secret = secret;
		state = 0;
	}

	/** The state; a busy request has its answer by the next time the game asks. */
	public static int getState() {
		int s = state;
		if (state == 1) state = 3;
		return s;
	}

	public static void setIdle() { state = 0; }
}
