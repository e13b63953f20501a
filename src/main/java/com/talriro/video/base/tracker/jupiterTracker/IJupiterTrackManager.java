/*
 * Collects tracking events for the call commands that go through the IM connection. Each event is
 * built as a JSONObject from its tag and arguments, and it waits in a list until commitToServer
 * passes them one by one to WDTraceManager. The list is guarded by its own monitor, so recording
 * and committing may run on different threads.
 */
package com.talriro.video.base.tracker.jupiterTracker;

import com.talriro.jupiter.client.WDTraceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking of the call commands sent and received through the IM connection. Events wait here
 * until commitToServer hands them to the IM client's trace upload.
 */
public class IJupiterTrackManager {
    /**
     * Created eagerly, so every caller shares one pending list.
     */
    private static final IJupiterTrackManager INSTANCE = new IJupiterTrackManager();
    /**
     * Grows by one on each recorded event and empties only in commitToServer.
     */
    private final List<JSONObject> pending = new ArrayList<>();

    public static IJupiterTrackManager getInstance() {
        return INSTANCE;
    }

    public void receiveEnterMeetingCMD(JupiterEventTagDO tag, String rid) {
        record("receiveEnterMeeting", tag, rid);
    }

    public void receiveCloseInvitationView(JupiterEventTagDO tag, String rid) {
        record("receiveCloseInvitationView", tag, rid);
    }

    public void receiveCloseMeetingCMD(JupiterEventTagDO tag, String rid) {
        record("receiveCloseMeeting", tag, rid);
    }

    public void receiveRejectCMD(JupiterEventTagDO tag, String rid, String jid) {
        record("receiveReject", tag, rid, jid);
    }

    /**
     * The five strings land in args in this order, indexes 0 to 4: id, rid, bizId, bizType, ext.
     */
    public void invitationVideoCMD(JupiterEventTagDO tag, String id, String rid, String bizId, String bizType, String ext) {
        record("invitationVideo", tag, id, rid, bizId, bizType, ext);
    }

    public void addMeetingCMD(JupiterEventTagDO tag, String bizId, String bizType, String subBizType) {
        record("addMeeting", tag, bizId, bizType, subBizType);
    }

    /**
     * failReason may be any object and is stored as its String.valueOf text, or as JSON null if it
     * is null.
     */
    public void invitationVideoCMDACK(JupiterEventTagDO tag, Object failReason) {
        record("invitationVideoACK", tag, failReason);
    }

    /** Hands the waiting events to the trace upload, one event each, and forgets them. */
    public void commitToServer() {
        // Copying and clearing under the lock lets events recorded during the upload wait for the
        // next commit, and keeps the lock free while WDTraceManager runs.
        List<JSONObject> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject event : events) {
            // The tag's fields were put with org.json, which drops a key when its value is null. A
            // null userId therefore comes back as "" from optString, and time as 0 only if it was
            // never set.
            WDTraceManager.getInstance().logEventWithTime("jupiterTrack", event.optLong("time"),
                    event.optString("cmd"), event.optString("userId"), event.toString());
        }
    }

    /**
     * tag must not be null, since its fields are read right away. Each extra argument becomes a
     * String, and a null one becomes JSON null. For example, receiveRejectCMD(tag, "12", null)
     * stores cmd receiveReject with args ["12", null].
     */
    private void record(String cmd, JupiterEventTagDO tag, Object... args) {
        JSONObject event = new JSONObject();
        try {
            event.put("cmd", cmd);
            event.put("time", tag.time);
            event.put("roomId", tag.roomId);
            event.put("model", tag.model);
            event.put("userId", tag.userId);
            JSONArray values = new JSONArray();
            for (Object arg : args) {
                values.put(arg == null ? JSONObject.NULL : String.valueOf(arg));
            }
            event.put("args", values);
        } catch (JSONException e) {
            // An event whose JSON fails to build is dropped without a trace and never queued.
            return;
        }
        // The lock is taken only to append, so building the JSON runs outside it.
        synchronized (pending) {
            pending.add(event);
        }
    }
}
