package com.talriro.jupiter.callback;

import com.talriro.jupiter.constant.ChannelStatus;

/** Told each time the IM connection changes state. */
public interface OnIMChannelStatusListener {
    void onChannelStatus(ChannelStatus status, long lastLoginedTs);
}
