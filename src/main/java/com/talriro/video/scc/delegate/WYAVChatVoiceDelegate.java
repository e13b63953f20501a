package com.talriro.video.scc.delegate;

import com.talriro.video.base.entity.WYAVUserInfo;

/** Told the volumes: what plays, what the local microphone records, how loud a member speaks. */
public interface WYAVChatVoiceDelegate {
    void localAudioPlayVolume(int volume);

    void localRecordVolume(int volume);

    void userAudioVolume(int volume, int tbUid, WYAVUserInfo userInfo);
}
