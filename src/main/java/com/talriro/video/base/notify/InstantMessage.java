/*
 * Each implementation reports how its message is routed and shown, and parse builds one from JSON
 * text, throwing JSONException on input it cannot read.
 */
package com.talriro.video.base.notify;

import android.content.Context;

import org.json.JSONException;

/** A message that came through the IM connection. */
public interface InstantMessage {
    int getTransferType();

    boolean isShowByNotification();

    String getNotificationContent(Context context);

    String getDate();

    String getModule();

    String getMessage();

    String getMedia();

    String getContext();

    InstantMessage parse(String json) throws JSONException;
}
