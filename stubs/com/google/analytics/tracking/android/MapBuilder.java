/*
 * Stand-in for Google Analytics v3's hit builder: a hit is a map of field names to values.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set(Fields.HIT_TYPE, "event").set(Fields.EVENT_CATEGORY, category)
                .set(Fields.EVENT_ACTION, action).set(Fields.EVENT_LABEL, label)
                .set(Fields.EVENT_VALUE, value == null ? null : value.toString());
    }

    /**
     * The public MapBuilder has no such factory. Here EasyTracker uses it to tag each start or
     * stop hit with the activity's simple class name.
     */
    static MapBuilder createActivityHit(String type, Activity activity) {
        return new MapBuilder().set(Fields.HIT_TYPE, type)
                .set(Fields.SCREEN_NAME, activity.getClass().getSimpleName());
    }

    public MapBuilder set(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
