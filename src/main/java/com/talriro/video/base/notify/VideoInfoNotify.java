/*
 * Carries a video room's state taken from a JSON push. parse wraps the text in a JSONObject, and
 * parseJSONObject reads the room, business, member and setup fields before handing off to the
 * parent for rid, ts and the shared fields. toString writes the fields back as a JSON string, with
 * each member reduced to uid, name, photo and role. The InstantMessage answers repeat the parent's
 * fixed values, except that getDate returns an empty string.
 */
package com.talriro.video.base.notify;

import android.content.Context;

import com.talriro.video.base.entity.WYAVUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoNotify extends VideoNotify {
    public long roomId;
    public int members;
    public ArrayList<WYAVUserInfo> memberInfos;
    public String bizType;
    public String bizId;
    public String subBizType;
    public String provider;
    /***
     * 视频类型
     */
    public String roomType;
    public int meetTimeOut;
    public String enterInfo;
    public String initInfo;
    public String serverConfig;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        // A missing roomId gives 0, and a missing members or meetTimeOut also gives 0.
        this.roomId = jsonObject.optLong("roomId");
        this.bizType = jsonObject.optString("bizType");
        this.bizId = jsonObject.optString("bizId");
        this.provider = jsonObject.optString("provider");
        this.roomType = jsonObject.optString("roomType");
        this.members = jsonObject.optInt("members");
        // Here meetTimeOut is read with optInt into an int, whereas ExistVideoInfoNotify reads the
        // same key as a long.
        this.meetTimeOut = jsonObject.optInt("meetTimeOut");

        // When the key is absent or not an array, memberInfos is left unchanged. A non-object
        // element throws JSONException from getJSONObject, and that exception ends the parse.
        JSONArray array = jsonObject.optJSONArray("memberInfos");
        if (array != null) {
            ArrayList<WYAVUserInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                WYAVUserInfo userInfo = new WYAVUserInfo().parseFromJSON(array.getJSONObject(i));
                list.add(userInfo);
            }
            this.memberInfos = list;
        }
        // Read from appInitInfo, while toString writes the value back under the initInfo key.
        this.initInfo = jsonObject.optString("appInitInfo");
        this.enterInfo = jsonObject.optString("enterInfo");
        this.serverConfig = jsonObject.optString("serverConfig");
        this.subBizType = jsonObject.optString("subBizType");

        // The parent sets rid, ts and provider and returns this instance.
        return super.parseJSONObject(jsonObject);
    }

    @Override
    public InstantMessage parse(String jsonObject) throws JSONException {
        return parseJSONObject(new JSONObject(jsonObject));
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", this.roomId);
            jsonObject.put("bizType", this.bizType);
            jsonObject.put("bizId", this.bizId);
            jsonObject.put("provider", this.provider);
            jsonObject.put("roomType", this.roomType);
            jsonObject.put("members", this.members);
            jsonObject.put("meetTimeOut", this.meetTimeOut);
            jsonObject.put("enterInfo", this.enterInfo);
            jsonObject.put("initInfo", this.initInfo);
            jsonObject.put("serverConfig", this.serverConfig);

            // Built even when memberInfos is null, so the output always has a memberInfos array,
            // possibly empty.
            JSONArray array = new JSONArray();
            if (this.memberInfos != null) {
                for (WYAVUserInfo wyavUserInfo : memberInfos) {
                    JSONObject json = new JSONObject();
                    json.put("uid", wyavUserInfo.uid);
                    json.put("name", wyavUserInfo.name);
                    json.put("photo", wyavUserInfo.photo);
                    json.put("role", wyavUserInfo.role);
                    array.put(json);
                }
            }
            jsonObject.put("memberInfos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int getTransferType() {
        return 60;
    }

    @Override
    public boolean isShowByNotification() {
        return false;
    }

    @Override
    public String getNotificationContent(Context context) {
        return null;
    }

    /**
     * Returns an empty string rather than the ts value that VideoNotify's getDate gives.
     */
    @Override
    public String getDate() {
        return "";
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getMedia() {
        return null;
    }

    @Override
    public String getContext() {
        return null;
    }
}
