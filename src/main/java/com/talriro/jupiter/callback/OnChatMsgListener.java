package com.talriro.jupiter.callback;

/** Chat message from the long link, as its JSON text. */
public interface OnChatMsgListener {
    void onMessageReceived(String msg);
}
