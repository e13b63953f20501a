package com.talriro.video.scc.delegate;

/** Told when a member's media stopped arriving. */
public interface WYAVChatMediaRecvErrorDelegate {
    void onMediaDataReceiverError();
}
