package com.talriro.video.scc.entity;

/** Stage of a call: ringing, waiting for the other side, talking, over. */
public enum WYAVChatStatus {
    INCOMING,
    WAITING,
    TALKING,
    END
}
