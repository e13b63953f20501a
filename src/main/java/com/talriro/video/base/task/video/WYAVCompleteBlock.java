package com.talriro.video.base.task.video;

import org.json.JSONObject;

/** Outcome of a call request: the server's answer, or why it failed. */
public interface WYAVCompleteBlock {
    void onSuccess(JSONObject result);

    void onException(Exception e);
}
