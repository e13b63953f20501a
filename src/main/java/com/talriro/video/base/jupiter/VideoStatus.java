package com.talriro.video.base.jupiter;

/** Whether the app is in a video or voice call now (WYAVStatusManager asks it). */
public interface VideoStatus {
    boolean getVideoStatus();

    boolean getVoiceStatus();

    boolean isVideoBusy(String type);
}
