/*
 * Wraps the JSON content of an IM system message as a numeric message type, a message id and a msg
 * string. The msg string itself is usually JSON and is parsed again by the caller. Instances come
 * only from getInstance, which returns null rather than throwing on empty or malformed input.
 */
package com.talriro.video.base.jupiter;

import android.text.TextUtils;

import com.talriro.video.base.tool.VideoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JupiterMessageContent {

    private int msgType;
    private long messageId;
    private String msg;

    /**
     * Private, so getInstance is the only way to create an instance.
     */
    private JupiterMessageContent(int msgType, long messageId, String msg) {
        this.msgType = msgType;
        this.messageId = messageId;
        this.msg = msg;
    }

    /**
     * Returns null for empty text or invalid JSON, logging the parse error. Missing keys fall back
     * to 0, 0 and an empty string, e.g. {"msgType":7101} gives messageId 0 and an empty msg. The
     * caller then drops it, because createVideoNotify ignores empty messages.
     */
    public static JupiterMessageContent getInstance(String json) {
        if (TextUtils.isEmpty(json)) {
            VideoLog.e("videoDebugInfo", "json: 为空" + json);
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            int msgType = jsonObject.optInt("msgType");
            long messageId = jsonObject.optLong("messageId");
            String msg = jsonObject.optString("msg");
            JupiterMessageContent messageContent = new JupiterMessageContent(msgType, messageId, msg);
            return messageContent;
        } catch (JSONException e) {
            e.printStackTrace();
            VideoLog.e("videoDebugInfo", "json 解析异常" + e.getMessage());
        }
        return null;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "JupiterMessageContent{" +
                "msgType=" + msgType +
                ", messageId=" + messageId +
                ", msg='" + msg + '\'' +
                '}';
    }
}
