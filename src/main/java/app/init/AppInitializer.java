/*
 * Gets the analytics client for the application context and starts it.
 */
package app.init;

import android.content.Context;

import app.sdk.analytics.AnalyticsClient;

public class AppInitializer {
    public static void init(Context context) {
        AnalyticsClient.getInstance(context.getApplicationContext(), "YOUR_APP_TOKEN").start();
    }
}
