// Stand-in for Flurry Analytics' FlurryAgent (not served by any registry here): writes the sessions and
// events to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventId) {
        Log.i(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "Session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Session end");
    }
}
