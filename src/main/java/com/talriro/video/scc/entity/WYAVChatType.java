package com.talriro.video.scc.entity;

/** Video or voice call. */
public enum WYAVChatType {
    AUDIO,
    VIDEO
}
