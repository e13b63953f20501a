package com.talriro.video.scc.delegate;

/** Told when the local or the remote network is bad, or the camera should close to save it. */
public interface WYAVChatNetQualityDelegate {
    void onLocalNetQualityBad();

    void didNeedCloseCamera();

    void onRemoteNetQualityBad();
}
