/*
 * Base class for the video push messages. It implements InstantMessage with fixed answers:
 * transfer type 60, never shown as a notification, and null for the notification content, module,
 * message, media and context. It also parses the fields that every video push shares. Subclasses
 * read their own keys first, then call parseJSONObject here, which returns the same object.
 */
package com.talriro.video.base.notify;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNotify implements InstantMessage {
    /**
     * Type codes 1 to 8 for the kinds of video push. This class itself never reads them and never
     * sets videoType.
     */
    public static final int TYPE_VIDEO_PAGE_POP = 1;
    public static final int TYPE_VIDEO_ENTRY = 2;
    public static final int TYPE_VIDEO_OPS = 3;
    public static final int TYPE_VIDEO_CLOSE = 4;
    public static final int TYPE_VIDEO_INFO = 5;
    public static final int TYPE_VIDEO_REFUSE = 6;
    public static final int TYPE_VIDEO_MESSAGE = 7;
    public static final int TYPE_VIDEO_TRANSFORM = 8;

    /**
     * 消息 id
     */
    public String rid;
    /**
     * 时间
     */
    public long ts;
    public long roomId;
    public int videoType;
    public String provider;

    JSONObject object = null;

    @Override
    public int getTransferType() {
        return 60;
    }

    @Override
    public boolean isShowByNotification() {
        return false;
    }

    @Override
    public String getNotificationContent(Context context) {
        return null;
    }

    /**
     * Returns the timestamp as a decimal string, which is "0" when ts was missing.
     */
    @Override
    public String getDate() {
        return String.valueOf(ts);
    }

    @Override
    public String getModule() {
        return null;
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getMedia() {
        return null;
    }

    @Override
    public String getContext() {
        return null;
    }


    /**
     * Missing keys give "" for the strings and 0 for the numbers, so absent fields never throw
     * here. Only text that is not valid JSON makes parse fail.
     */
    public InstantMessage parseJSONObject(JSONObject jsonObject) throws JSONException {
        this.rid = jsonObject.optString("rid");
        this.ts = jsonObject.optLong("ts");
        this.roomId = jsonObject.optLong("roomId");
        this.provider = jsonObject.optString("provider", "");
        return this;
    }

    @Override
    public InstantMessage parse(String jsonObject) throws JSONException {
        return parseJSONObject(new JSONObject(jsonObject));
    }

    /**
     * Unlike the subclasses, prints a readable field list rather than JSON, and object stays null
     * unless set elsewhere in the package.
     */
    @Override
    public String toString() {
        return "VideoNotify{" +
                "rid='" + rid + '\'' +
                ", ts=" + ts +
                ", roomId=" + roomId +
                ", videoType=" + videoType +
                ", provider='" + provider + '\'' +
                ", object=" + object +
                '}';
    }
}
