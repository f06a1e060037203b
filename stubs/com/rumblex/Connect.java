/*
 * Stand-in for the client of the online score and achievement service (package com.rumblex),
 * which cannot be had. Nothing goes over the network: scores and achievements are kept in memory,
 * in this process only, and every request is done as soon as it is made.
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

	public static int getState() { return state; }

	public static void setIdle() { state = 0; }
}
