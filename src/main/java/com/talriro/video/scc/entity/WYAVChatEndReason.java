package com.talriro.video.scc.entity;

/** Why a call ended. */
public enum WYAVChatEndReason {
    ERRORDEFAULT(0),
    HANGUP(1),
    REMOTE_HANGUP(2),
    CANCEL(3),
    REMOTE_CANCEL(4),
    REFUSE(5),
    REMOTE_REFUSE(6),
    TIMEOUT(7),
    SYSTEM_PHONE(8),
    ECHAT_DISCONNECT(9);

    /**
     * Set explicitly and equal to the ordinal in the current order, so getValue keeps its numbers
     * even if the constants are reordered.
     */
    private final int value;

    WYAVChatEndReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
