package com.talriro.video.scc.delegate;

/** Told when a video device changes state. */
public interface WYAVDeviceStateDelegate {
    void videoDeviceStateChange(String deviceId, int deviceType, int deviceState);
}
