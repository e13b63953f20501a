package com.talriro.jupiter.callback;

/** System message from the long link, as its JSON text. */
public interface OnSysMsgListener {
    void onSystemMessageReceived(String systemMessage);
}
