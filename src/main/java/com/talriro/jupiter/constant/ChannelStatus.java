package com.talriro.jupiter.constant;

/** State of the IM connection. */
public enum ChannelStatus {
    UNKNOW(-1),
    CONNECTING(0),
    CONNECTED(1),
    DISCONNECTED(2);

    private final int val;

    ChannelStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /** The state of a value, UNKNOW for one not listed. */
    public static ChannelStatus valueOf(int val) {
        for (ChannelStatus status : values()) {
            if (status.val == val) {
                return status;
            }
        }
        return UNKNOW;
    }
}
