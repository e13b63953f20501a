package com.talriro.video.base.notify;

import org.json.JSONException;
import org.json.JSONObject;

/** The call switched between video and voice (7601): model is the new one. */
public class VideoTransformModelNotify extends VideoNotify {
    public String model;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.model = jsonObject.optString("model");
        return super.parseJSONObject(jsonObject);
    }
}
