package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDSystemMessage;

/** Told of every system message the IM connection delivers. */
public interface OnIMSystemMessageListener {
    void onSystemMessageReceived(WDSystemMessage message);
}
