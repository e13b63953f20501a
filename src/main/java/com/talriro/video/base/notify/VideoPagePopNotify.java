/*
 * Holds a video page pop push along with the raw text it came from. The constructor only stores
 * that text. parse or parseJSONObject then fills the sender, business, setup and member fields,
 * and the VideoNotify parent adds rid, ts, roomId and its provider before returning this object.
 * toString writes every field, including the raw text, into a JSON string with members reduced to
 * uid, name, photo and role.
 */
package com.talriro.video.base.notify;

import com.talriro.video.base.entity.WYAVUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPagePopNotify extends VideoNotify implements Serializable {
    public String sid;
    public String msg;
    public String creatModel;
    public ArrayList<WYAVUserInfo> memberInfos;
    public String oriString;

    public String bizId;
    public String bizType;
    public String subBizType;
    public String provider;
    public String initInfo;
    public String enterInfo;
    //    调用方设备信息
    public String model;
    public String roomType;
    public String serverConfig;

    /**
     * Stores the raw text without parsing it, so all other fields stay null or 0 until parse runs.
     */
    public VideoPagePopNotify(String oriString) {
        this.oriString = oriString;
    }

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.sid = jsonObject.optString("sid");
        this.msg = jsonObject.optString("msg");
        this.provider = jsonObject.optString("provider");
        this.creatModel = jsonObject.optString("creatModel");
        this.bizId = jsonObject.optString("bizId");
        this.bizType = jsonObject.optString("bizType");
        this.subBizType = jsonObject.optString("subBizType");
        this.roomType = jsonObject.optString("roomType");
        this.model = jsonObject.optString("model");

        // With the key absent, memberInfos keeps its old value, null on a new object. A non-object
        // element throws JSONException, which leaves the fields parsed so far already set.
        JSONArray array = jsonObject.optJSONArray("memberInfos");
        if (array != null) {
            ArrayList<WYAVUserInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                WYAVUserInfo userInfo = new WYAVUserInfo().parseFromJSON(array.getJSONObject(i));
                list.add(userInfo);
            }
            this.memberInfos = list;
        }
        // initInfo comes from the appInitInfo key, and toString writes it back as initInfo.
        this.initInfo = jsonObject.optString("appInitInfo");
        this.enterInfo = jsonObject.optString("enterInfo");
        this.serverConfig = jsonObject.optString("serverConfig");

        // Runs last so that rid, ts and roomId are set before the same instance is returned.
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
            // Nests the untouched original text as a string value, so the output carries both the
            // raw and the parsed forms.
            jsonObject.put("oriString", this.oriString);
            jsonObject.put("sid", this.sid);
            jsonObject.put("msg", this.msg);
            jsonObject.put("provider", this.provider);
            jsonObject.put("creatModel", this.creatModel);
            jsonObject.put("roomId", this.roomId);
            jsonObject.put("bizType", this.bizType);
            jsonObject.put("bizId", this.bizId);
            jsonObject.put("subBizType", this.subBizType);
            jsonObject.put("roomType", this.roomType);
            jsonObject.put("enterInfo", this.enterInfo);
            jsonObject.put("initInfo", this.initInfo);
            jsonObject.put("model", this.model);
            jsonObject.put("serverConfig", this.serverConfig);

            // An empty array is written when memberInfos is null, so the key is always present.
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
