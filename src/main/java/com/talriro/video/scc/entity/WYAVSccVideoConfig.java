/*
 * Holds the scc engine's video settings in public fields: two profile numbers and five boolean
 * switches. They are set in the constructor and can be changed afterwards.
 */
package com.talriro.video.scc.entity;

/** Video settings of the scc engine (WYAVSccVideoConfigManager keeps the profiles in 0..4). */
public class WYAVSccVideoConfig {
    /**
     * The constructor stores the profile as given and does not check its range.
     */
    public int localVideoProfile;
    public int subscribeVideoProfile;
    public boolean isEvaluateDevicePerformance;
    public boolean isPreviewMirrorDisplay;
    public boolean logFlag;
    public boolean isInnerControllerSpeakerphone;
    public boolean isMonitorAudioRouting;

    /**
     * Five booleans follow one another, so swapped switch arguments still compile. The order is
     * preview evaluation, mirror, log, speakerphone control, then audio routing.
     */
    public WYAVSccVideoConfig(int localVideoProfile, int subscribeVideoProfile, boolean isEvaluateDevicePerformance,
                              boolean isPreviewMirrorDisplay, boolean logFlag, boolean isInnerControllerSpeakerphone,
                              boolean isMonitorAudioRouting) {
        this.localVideoProfile = localVideoProfile;
        this.subscribeVideoProfile = subscribeVideoProfile;
        this.isEvaluateDevicePerformance = isEvaluateDevicePerformance;
        this.isPreviewMirrorDisplay = isPreviewMirrorDisplay;
        this.logFlag = logFlag;
        this.isInnerControllerSpeakerphone = isInnerControllerSpeakerphone;
        this.isMonitorAudioRouting = isMonitorAudioRouting;
    }
}
