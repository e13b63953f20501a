package com.talriro.jupiter.callback;

/** State of the long link (a ChannelStatus value) and the time of the last login. */
public interface OnChannelStatusChangeListener {
    void onChannelStatus(int status, long lastLoginedTs);
}
