package com.talriro.video.base.notify;

import org.json.JSONException;
import org.json.JSONObject;

/** A message sent to the members of a call (7501). */
public class VideoSendMessageNotify extends VideoNotify {
    public String msg;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.msg = jsonObject.optString("msg");
        return super.parseJSONObject(jsonObject);
    }
}
