package com.talriro.video.scc.entity;

/** One-to-one or group call; the value is the call server's roomType. */
public enum WYAVChatRoomType {
    P2P("P2P"),
    MULTI("MULTI");

    private final String value;

    WYAVChatRoomType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
