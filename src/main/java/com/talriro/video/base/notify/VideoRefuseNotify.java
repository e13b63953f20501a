package com.talriro.video.base.notify;

import org.json.JSONException;
import org.json.JSONObject;

/** A member refused the call (7104): jid is who, msg why. */
public class VideoRefuseNotify extends VideoNotify {
    public String jid;
    public String msg;

    @Override
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.jid = jsonObject.optString("jid");
        this.msg = jsonObject.optString("msg");
        return super.parseJSONObject(jsonObject);
    }
}
