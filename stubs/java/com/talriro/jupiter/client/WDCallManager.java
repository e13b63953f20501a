/*
 * Stand-in for the jupiter IM client's call requests (com.talriro.jupiter.client.WDCallManager), outside
 * code no registry serves; no call server is reached. It plays the call server: it keeps the rooms in
 * memory and answers each request (create, group create and halfway invite, accept, refuse, end, join,
 * call info, member state, notices, voice/video switch) from that room state, on the main thread after
 * the request, through WDCallBack; the synchronous forms return the same answer. A request comes from the
 * logged-in IM user (WDManager), except a create, whose sid names the caller. When a call is created for
 * the logged-in user by someone else, the invitation (7100) reaches that user through the long link, as
 * the server pushes it.
 */
package com.talriro.jupiter.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.WDCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDCallManager {
    private static final WDCallManager INSTANCE = new WDCallManager();
    private static final int MEET_TIME_OUT = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long nextRoomId = 880001;
    private int nextMsgId = 1;

    public static WDCallManager getInstance() {
        return INSTANCE;
    }

    private interface Request {
        JSONObject answer() throws Exception;
    }

    /** Server-side state of one call. */
    private static class Room {
        long roomId;
        String roomType;
        String sponsor;
        String rid;
        String provider;
        String bizId;
        String bizType;
        String subBizType;
        String model;
        boolean ended;
        long ts;
        final Map<String, JSONObject> members = new LinkedHashMap<>();
        final Map<String, String> status = new LinkedHashMap<>();

        int count(String state) {
            int n = 0;
            for (String s : status.values()) {
                if (state.equals(s)) {
                    n++;
                }
            }
            return n;
        }
    }

    // ---- the requests, asynchronous and synchronous ----

    public void createCall(final String json, WDCallBack callBack) {
        post(() -> createRoom(new JSONObject(json), "P2P"), callBack);
    }

    public JSONObject createCall(String json) {
        return now(() -> createRoom(new JSONObject(json), "P2P"));
    }

    public void createGroupCall(final String json, WDCallBack callBack) {
        post(() -> createGroup(new JSONObject(json)), callBack);
    }

    public JSONObject createGroupCall(String json) {
        return now(() -> createGroup(new JSONObject(json)));
    }

    public void acceptCall(final String json, WDCallBack callBack) {
        post(() -> accept(new JSONObject(json)), callBack);
    }

    public JSONObject acceptCall(String json) {
        return now(() -> accept(new JSONObject(json)));
    }

    public void endCall(final String json, WDCallBack callBack) {
        post(() -> end(new JSONObject(json)), callBack);
    }

    public JSONObject endCall(String json) {
        return now(() -> end(new JSONObject(json)));
    }

    public void rejectCall(final String json, WDCallBack callBack) {
        post(() -> reject(new JSONObject(json)), callBack);
    }

    public void joinCall(final String json, WDCallBack callBack) {
        post(() -> join(findRunning(new JSONObject(json), "subType")), callBack);
    }

    public JSONObject joinCall(String json) {
        return now(() -> join(findRunning(new JSONObject(json), "subType")));
    }

    public void joinCallByRoomId(final long roomId, WDCallBack callBack) {
        post(() -> join(rooms.get(roomId)), callBack);
    }

    public JSONObject joinCallByRoomIdSync(long roomId) {
        return now(() -> join(rooms.get(roomId)));
    }

    public void getCallInfo(final String json, WDCallBack callBack) {
        post(() -> callInfo(new JSONObject(json)), callBack);
    }

    public JSONObject getCallInfo(String json) {
        return now(() -> callInfo(new JSONObject(json)));
    }

    public void videoMemberStatusNotice(final String json, WDCallBack callBack) {
        post(() -> memberStatus(new JSONObject(json)), callBack);
    }

    public void videoNetStatusNotice(final String json, WDCallBack callBack) {
        post(() -> ok(room(new JSONObject(json).optLong("roomId"))), callBack);
    }

    public void audioVideoTransform(final String json, WDCallBack callBack) {
        post(() -> {
            JSONObject request = new JSONObject(json);
            Room room = running(request.optLong("roomId"));
            room.model = request.optString("model");
            return info(room);
        }, callBack);
    }

    // ---- room state ----

    private JSONObject createRoom(JSONObject request, String roomType) throws Exception {
        String sponsor = request.optString("sid").split("/")[0];
        if (TextUtils.isEmpty(sponsor) || "null".equals(sponsor)) {
            throw new Refusal("未登录");
        }
        Room room = new Room();
        room.roomType = roomType;
        room.sponsor = sponsor;
        room.rid = request.optString("rid");
        room.provider = request.optString("provider");
        room.bizId = request.optString("bizId");
        room.bizType = request.optString("bizType");
        room.subBizType = request.optString("subBizType");
        room.model = request.optString("model", "video");
        room.ts = System.currentTimeMillis();
        addMember(room, member(sponsor, request), "joined");
        if (!TextUtils.isEmpty(room.rid)) {
            addMember(room, member(room.rid, request), "invited");
        }
        JSONArray members = request.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            addMember(room, member(m.optString("uid"), request), "invited");
        }
        if (room.status.size() < 2) {
            throw new Refusal("没有被叫成员");
        }
        room.roomId = nextRoomId++;
        rooms.put(room.roomId, room);
        pushInvitation(room);
        return info(room);
    }

    private JSONObject createGroup(JSONObject request) throws Exception {
        long roomId = request.optLong("roomId");
        if (roomId == 0) {
            return createRoom(request, "MULTI");
        }
        // halfway invitation: more members into a running room
        Room room = running(roomId);
        JSONArray members = request.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            String uid = members.getJSONObject(i).optString("uid");
            if (!"joined".equals(room.status.get(uid))) {
                addMember(room, member(uid, request), "invited");
            }
        }
        pushInvitation(room);
        return info(room);
    }

    private JSONObject accept(JSONObject request) throws Exception {
        Room room = running(request.optLong("roomId"));
        String uid = requester(request.optString("sid"));
        if (!room.status.containsKey(uid)) {
            throw new Refusal("不在此通话中");
        }
        room.status.put(uid, "joined");
        return info(room);
    }

    private JSONObject reject(JSONObject request) throws Exception {
        Room room = running(request.optLong("roomId"));
        room.status.put(requester(null), "refused");
        if ("P2P".equals(room.roomType) || room.count("joined") + room.count("invited") < 2) {
            room.ended = true;
        }
        return ok(room);
    }

    private JSONObject end(JSONObject request) throws Exception {
        Room room = room(request.optLong("roomId"));
        room.status.put(requester(null), "left");
        if ("P2P".equals(room.roomType) || room.count("joined") == 0) {
            room.ended = true;
        }
        return ok(room);
    }

    private JSONObject join(Room room) throws Exception {
        if (room == null || room.ended) {
            JSONObject none = new JSONObject();
            none.put("roomId", 0);
            none.put("msg", "没有进行中的视频");
            return none;
        }
        String uid = requester(null);
        if (!room.members.containsKey(uid)) {
            room.members.put(uid, member(uid, new JSONObject()));
        }
        room.status.put(uid, "joined");
        return info(room);
    }

    private JSONObject callInfo(JSONObject request) throws Exception {
        Room room = findRunning(request, "subBizType");
        if (room == null) {
            JSONObject none = new JSONObject();
            none.put("roomId", 0);
            none.put("msg", "没有进行中的视频");
            return none;
        }
        return info(room);
    }

    private JSONObject memberStatus(JSONObject request) throws Exception {
        Room room = running(request.optLong("roomId"));
        String jid = request.optString("jid");
        if (!room.status.containsKey(jid)) {
            throw new Refusal("不在此通话中");
        }
        room.status.put(jid, request.optString("action"));
        return ok(room);
    }

    private Room findRunning(JSONObject request, String subKey) {
        for (Room room : rooms.values()) {
            if (!room.ended && matches(room.bizId, request, "bizId") && matches(room.bizType, request, "bizType")
                    && matches(room.subBizType, request, subKey)) {
                return room;
            }
        }
        return null;
    }

    /** A key the request leaves out matches any value (a mid-way join names only the business type). */
    private static boolean matches(String value, JSONObject request, String key) {
        return !request.has(key) || TextUtils.equals(value, request.optString(key));
    }

    private Room room(long roomId) throws Refusal {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new Refusal("通话不存在");
        }
        return room;
    }

    private Room running(long roomId) throws Refusal {
        Room room = room(roomId);
        if (room.ended) {
            throw new Refusal("通话已结束");
        }
        return room;
    }

    private String requester(String sid) throws Refusal {
        String uid = TextUtils.isEmpty(sid) ? WDManager.getInstance().getCurrentUserId() : sid.split("/")[0];
        if (TextUtils.isEmpty(uid)) {
            throw new Refusal("未登录");
        }
        return uid;
    }

    private static void addMember(Room room, JSONObject member, String state) {
        String uid = member.optString("uid");
        room.members.put(uid, member);
        room.status.put(uid, state);
    }

    /** The member info of uid, with the name and photo the request gives it. */
    private static JSONObject member(String uid, JSONObject request) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("uid", uid);
        info.put("name", uid);
        info.put("photo", "");
        info.put("role", "");
        JSONArray members = request.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (uid.equals(m.optString("uid"))) {
                info.put("name", m.optString("name", uid));
                info.put("photo", m.optString("photo"));
                info.put("role", m.optString("role"));
            }
        }
        return info;
    }

    /** The room as VideoInfoNotify reads it. */
    private static JSONObject info(Room room) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("f", true);
        json.put("roomId", room.roomId);
        json.put("rid", String.valueOf(room.roomId));
        json.put("ts", room.ts);
        json.put("sid", room.sponsor);
        json.put("provider", room.provider);
        json.put("bizId", room.bizId);
        json.put("bizType", room.bizType);
        json.put("subBizType", room.subBizType);
        json.put("roomType", room.roomType);
        json.put("model", room.model);
        json.put("meetTimeOut", MEET_TIME_OUT);
        JSONArray infos = new JSONArray();
        for (String uid : room.members.keySet()) {
            if (!"refused".equals(room.status.get(uid)) && !"left".equals(room.status.get(uid))) {
                infos.put(room.members.get(uid));
            }
        }
        json.put("members", infos.length());
        json.put("memberInfos", infos);
        json.put("enterInfo", new JSONObject().put("roomKey", "scc-" + room.roomId).toString());
        json.put("serverConfig", new JSONObject().put("record", 0).put("serverTranscoding", false).toString());
        return json;
    }

    private static JSONObject ok(Room room) throws JSONException {
        return new JSONObject().put("f", true).put("roomId", room.roomId);
    }

    /** The invitation (7100) to the logged-in user, when someone else invited that user. */
    private void pushInvitation(Room room) throws JSONException {
        String self = WDManager.getInstance().getCurrentUserId();
        if (self == null || self.equals(room.sponsor) || !"invited".equals(room.status.get(self))) {
            return;
        }
        JSONObject content = new JSONObject();
        content.put("msgType", 7100);
        content.put("messageId", nextMsgId);
        content.put("msg", info(room).put("msg", "邀请你加入视频").toString());
        JSONObject message = new JSONObject();
        message.put("msgType", WDSystemMessage.SystemMsgType.CustomDefine.getValue());
        message.put("msgId", nextMsgId++);
        message.put("data", content.toString());
        final String json = message.toString();
        mainHandler.post(() -> WDNativeManager.receiveSystemMessage(json));
    }

    // ---- answering ----

    /** A request the server refuses; its message says why. */
    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private JSONObject now(Request request) {
        synchronized (rooms) {
            try {
                return request.answer();
            } catch (Refusal e) {
                return refusal(e.getMessage());
            } catch (Exception e) {
                return refusal("请求格式错误");
            }
        }
    }

    private void post(final Request request, final WDCallBack callBack) {
        mainHandler.post(() -> {
            String answer = now(request).toString();
            if (callBack != null) {
                callBack.onSuccess(answer);
            }
        });
    }

    private static JSONObject refusal(String msg) {
        try {
            return new JSONObject().put("f", false).put("roomId", 0).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every room (a fresh server). */
    public void reset() {
        synchronized (rooms) {
            rooms.clear();
        }
    }
}
