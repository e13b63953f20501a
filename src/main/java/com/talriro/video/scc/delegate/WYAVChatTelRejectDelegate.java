package com.talriro.video.scc.delegate;

/** Told when an incoming call was refused because the phone rang. */
public interface WYAVChatTelRejectDelegate {
    void didTelReject();
}
