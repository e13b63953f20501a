package com.talriro.video.scc.delegate;

import com.talriro.video.base.entity.WYAVUserInfo;

/** Told when a member's video starts or stops. */
public interface WYAVChatVideoDelegate {
    void userVideoStart(int tbUid, String videoSourceId, WYAVUserInfo userInfo);

    void userVideoStop(int tbUid, String videoSourceId, WYAVUserInfo userInfo);
}
