/*
 * Stand-in for the jupiter IM client's trace upload (com.talriro.jupiter.client.WDTraceManager), outside
 * code no registry serves; nothing is uploaded. Events are logged and the latest ones kept in memory.
 */
package com.talriro.jupiter.client;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WDTraceManager {
    private static final WDTraceManager INSTANCE = new WDTraceManager();
    private static final int KEEP = 200;

    private final List<String> events = new ArrayList<>();

    public static WDTraceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void logEventWithTime(String tag, long time, String eventId, String id, String content) {
        String event = time + " " + eventId + " " + id + " " + content;
        Log.d(tag, event);
        events.add(event);
        if (events.size() > KEEP) {
            events.remove(0);
        }
    }

    /** The events logged so far (at most the latest 200), oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
