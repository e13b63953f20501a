package com.talriro.video.base.notify;

import org.json.JSONException;
import org.json.JSONObject;

/** The room was closed (7103), with the reason text. */
public class VideoCloseNotify extends VideoNotify {
    public String msg;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.msg = jsonObject.optString("msg");
        return super.parseJSONObject(jsonObject);
    }
}
