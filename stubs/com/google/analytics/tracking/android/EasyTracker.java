/*
 * Stand-in for Google Analytics v3's EasyTracker: one tracker for the app that also reports
 * activity starts and stops as hits (see Tracker).
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        send(MapBuilder.createActivityHit("activityStart", activity).build());
    }

    public void activityStop(Activity activity) {
        send(MapBuilder.createActivityHit("activityStop", activity).build());
    }
}
