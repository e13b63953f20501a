/*
 * Describes an existing video room taken from a JSON push. parse wraps the text in a JSONObject,
 * and parseJSONObject copies the room, business and member fields. The VideoNotify parent then
 * fills rid, ts, roomId and provider and returns this same object. toString writes the fields back
 * out as a JSON string, keeping only uid, name, photo and role for each member.
 */
package com.talriro.video.base.notify;

import com.talriro.video.base.entity.WYAVUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExistVideoInfoNotify extends VideoNotify implements Serializable {
    public String bizId;
    public String bizType;
    public String subBizType;
    public String provider;
    public String model;
    /***
     * 视频的类型
     */
    public String roomType;
    public int members;
    public long meetTimeOut;
    public ArrayList<WYAVUserInfo> memberInfos;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        // optString turns a missing key into an empty string and optInt or optLong into 0, so
        // absent fields never stop the parse.
        this.bizId = jsonObject.optString("bizId");
        this.bizType = jsonObject.optString("bizType");
        this.subBizType = jsonObject.optString("subBizType");
        this.provider = jsonObject.optString("provider");
        this.roomType = jsonObject.optString("roomType");
        this.members = jsonObject.optInt("members");
        this.meetTimeOut = jsonObject.optLong("meetTimeOut");
        this.model = jsonObject.optString("model");

        // optJSONArray returns null when memberInfos is absent or is not an array, and memberInfos
        // then keeps its old value, which is null on a new object. An element that is not an
        // object makes getJSONObject throw JSONException out of parse.
        JSONArray array = jsonObject.optJSONArray("memberInfos");
        if (array != null) {
            ArrayList<WYAVUserInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                WYAVUserInfo userInfo = new WYAVUserInfo().parseFromJSON(array.getJSONObject(i));
                list.add(userInfo);
            }
            this.memberInfos = list;
        }
        // The parent fills the shared fields and returns this, so callers get this subclass
        // instance back.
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
            jsonObject.put("subBizType", this.subBizType);
            jsonObject.put("bizId", this.bizId);
            jsonObject.put("provider", this.provider);
            jsonObject.put("roomType", this.roomType);
            jsonObject.put("members", this.members);
            jsonObject.put("meetTimeOut", this.meetTimeOut);
            jsonObject.put("model", this.model);

            // An empty array is written when memberInfos is null, so the memberInfos key is always
            // present in the output.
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
}
