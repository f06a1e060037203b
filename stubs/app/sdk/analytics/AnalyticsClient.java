package app.sdk.analytics;
import android.content.Context;
public class AnalyticsClient {
	public static AnalyticsClient getInstance(Context c, String token) { return new AnalyticsClient(); }
	public void start() {}
}
