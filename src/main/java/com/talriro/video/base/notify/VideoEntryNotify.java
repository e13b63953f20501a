/*
 * Holds the fields of a video entry push. parse wraps the text in a JSONObject, and
 * parseJSONObject copies the provider, setup strings, model and business ids, giving an empty
 * string for any missing key. The parent then adds rid, ts, roomId and provider and returns this
 * object.
 */
package com.talriro.video.base.notify;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntryNotify extends VideoNotify {
    /***
     * 业务坐标系
     */
    public String bizId;

    public String enterInfo;
    public String initInfo;
    public String provider;
    public String serverConfig;
    public String subBizType;
    //    调用方设备信息
    public String model;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.provider = jsonObject.optString("provider");
        // initInfo is read from the appInitInfo key, not from a key named initInfo.
        this.initInfo = jsonObject.optString("appInitInfo");
        this.enterInfo = jsonObject.optString("enterInfo");
        this.model = jsonObject.optString("model");
        this.serverConfig = jsonObject.optString("serverConfig");
        this.subBizType = jsonObject.optString("subBizType");
        this.bizId = jsonObject.optString("bizId");
        return super.parseJSONObject(jsonObject);
    }

    @Override
    public InstantMessage parse(String jsonObject) throws JSONException {
        return parseJSONObject(new JSONObject(jsonObject));
    }
}
