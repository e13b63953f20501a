package com.talriro.video.base.jupiter;

import android.text.TextUtils;

import com.talriro.jupiter.client.WDSystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers over the IM system messages. */
public class JupiterUtil {

    /**
     * A video message is a custom system message whose content carries a msgType of the video range
     * (7000 to 7999).
     */
    public static boolean isVideoMessage(WDSystemMessage message) {
        if (message == null || message.getSystemMsgType() != WDSystemMessage.SystemMsgType.CustomDefine
                || TextUtils.isEmpty(message.getContent())) {
            return false;
        }
        try {
            int msgType = new JSONObject(message.getContent()).optInt("msgType");
            return msgType >= 7000 && msgType < 8000;
        } catch (JSONException e) {
            return false;
        }
    }
}
