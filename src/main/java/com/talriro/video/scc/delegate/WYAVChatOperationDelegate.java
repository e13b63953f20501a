package com.talriro.video.scc.delegate;

import tb.sccengine.scc.dataformat.SccVideoFormat;

/** Gets the snapshot taken of a stream. */
public interface WYAVChatOperationDelegate {
    void userOnSnapshot(String wyUid, String sourceId, byte[] buff, int len, SccVideoFormat format);
}
