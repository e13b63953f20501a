package com.talriro.video.scc.delegate;

import tb.sccengine.scc.dataformat.SccVideoFormat;

/** Gets the video frames; the boolean answer of the first delegate decides whether a frame goes on. */
public interface WYAVChatVideoFrameDelegate {
    boolean onRenderVideoFrame(int uid, String wyUid, byte[] data, int len, SccVideoFormat format);

    boolean onCaptureVideoFrame(String wyUid, byte[] data, int len, SccVideoFormat format);

    void onUserFirstVideoFrame(int uid, String wyUid, int videoWidth, int videoHeight, int rotation);

    void onUserVideoSizeChanged(int uid, String wyUid, int videoWidth, int videoHeight, int rotation);
}
