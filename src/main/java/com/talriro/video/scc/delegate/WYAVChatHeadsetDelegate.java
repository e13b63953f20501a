package com.talriro.video.scc.delegate;

/** Told when a headset is plugged in (1) or out (0). */
public interface WYAVChatHeadsetDelegate {
    void headsetPlugState(int plugState);
}
