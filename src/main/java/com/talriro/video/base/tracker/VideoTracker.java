/*
 * Reports tracking events through two channels: a broadcast restricted to this app's own package
 * and WDTraceManager's event log. One lazily created instance holds the application context set by
 * init, and init must run before any event is sent. monitor turns a parameter map into a JSON
 * string of stringified values and passes that same string to both channels with the event type.
 */
package com.talriro.video.base.tracker;

import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.client.WDTraceManager;
import com.talriro.video.base.tool.VideoLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点
 */
public class VideoTracker {
    /**
     * Fixed value placed in the "url" extra of every broadcast.
     */
    private static final String URL = "ECHAT";
    private static VideoTracker  tracker;
    private Context context;

    /**
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static VideoTracker getInstance() {
        if (tracker == null) {
            synchronized (VideoTracker.class) {
                if (tracker == null) {
                    tracker = new VideoTracker();
                }
            }
        }

        return tracker;
    }

    public void init(Context context) {
        // Keeping the application context rather than the one passed in means the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void monitor(String Id_Type, Map<String, Object> params) {
        JSONObject body = new JSONObject();
        // A null or empty map sends nothing and logs nothing.
        if (params != null && params.size() != 0) {
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                String mapKey = entry.getKey();
                // Concatenation turns every value into a string, with null becoming "null"; for
                // example {count=3} produces the body {"count":"3"}.
                String mapValue = "" + entry.getValue();
                try {
                    body.put(mapKey, mapValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendEChatPoint(Id_Type, body.toString());
            // The event type is passed as both the event ID and the ID, with the current time in
            // milliseconds.
            logEventWithTime(System.currentTimeMillis(), Id_Type, Id_Type, body.toString());
        }
    }

    public synchronized void sendEChatPoint(String clickCode, String privateMsg){
        VideoLog.d("videoDebugInfo", "发送广播" + privateMsg);
        // If init has not run, context is null, reading the package name throws, and the catch
        // below prints the error, so no broadcast is sent.
        try {
            // The action ends with this app's package name, and the broadcast is limited to this
            // app's own receivers registered for that exact action.
            Intent intent = new Intent("com.greenline.echat.action_TRACK_" + context.getPackageName());
            intent.setPackage(context.getPackageName());
            // Logs only the fixed action prefix, without the package-name suffix that the real
            // action carries.
            VideoLog.d("videoDebugInfo", "Action:" + "com.greenline.echat.action_TRACK_");
            intent.putExtra("url", URL);
            intent.putExtra("clickCode", clickCode);
            intent.putExtra("private_Msg", privateMsg);
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void logEventWithTime(long time, String eventId, String id, String content) {
        WDTraceManager.getInstance().logEventWithTime("videoDebugInfo",
                time, eventId, id, content);
    }
}
