package com.talriro.video.scc.entity;

/** Why the local user hangs up. */
public enum WYAVChatHangupReason {
    HANGUP_VIDEO
}
