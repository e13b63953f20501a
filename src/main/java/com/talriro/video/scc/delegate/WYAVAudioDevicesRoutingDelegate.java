package com.talriro.video.scc.delegate;

/** Told where the audio is routed, or why routing failed. */
public interface WYAVAudioDevicesRoutingDelegate {
    void onAudioRoutingChanged(int routing);

    void onAudioRoutingError(int result);
}
