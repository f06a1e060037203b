/*
 * Stand-in for an analytics SDK's client, which cannot be had: it only keeps the app token and
 * whether it was started. Nothing is collected or sent.
 */
package app.sdk.analytics;

import android.content.Context;

public class AnalyticsClient {
	static AnalyticsClient instance;
	String token;
	boolean started;

	/** The one client of this process, made with the first call's token. */
	public static synchronized AnalyticsClient getInstance(Context c, String token) {
		if (instance == null) {
			instance = new AnalyticsClient();
			instance.token = token;
		}
		return instance;
	}

	public void start() { started = true; }
}
