package com.talriro.video.scc.delegate;

import com.talriro.video.scc.WYAVChatSession;

/** Told of an incoming call; the session says who calls and how (video or voice, one-to-one or group). */
public interface WYAVChatReceiveDelegate {
    void didReceiveInvitation(WYAVChatSession session);
}
