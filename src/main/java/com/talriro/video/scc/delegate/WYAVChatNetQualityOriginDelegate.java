package com.talriro.video.scc.delegate;

/** Told the network quality the engine measures, sending and receiving. */
public interface WYAVChatNetQualityOriginDelegate {
    void onNetworkQuality(int txQuality, int rxQuality);
}
