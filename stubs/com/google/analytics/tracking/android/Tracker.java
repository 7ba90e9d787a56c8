/*
 * Stand-in for the Google Analytics v3 tracker (a sign-in/analytics service that is not rebuilt
 * here). It sends nothing: each hit, with the fields set before it, is logged and kept in HITS so
 * that a run can read what the app reported.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> HITS = new ArrayList<Map<String, String>>();

    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        HITS.add(hit);
        Log.i("Analytics", hit.toString());
    }
}
