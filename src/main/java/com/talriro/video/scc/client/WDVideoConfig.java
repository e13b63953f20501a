/*
 * Mutable settings read by WDVideoManager.init, which requires app, appKey and resource and keeps
 * the defaults shown for the other fields.
 */
package com.talriro.video.scc.client;

import android.app.Application;

import java.util.Map;

public class WDVideoConfig {

    public Application app;

    public String appKey;

    public String resource;

    public boolean logFlag;

    /**
     * 默认采样率，大于0时生效
     */
    public int defaultSampleRate;

    /**
     * Values outside 0..4 are replaced by 2 when the config is applied.
     */
    public int localVideoProfile = 2;

    public int subscribeVideoProfile = 2;

    public boolean isEvaluateDevicePerformance = true;

    public boolean isPreviewMirrorDisplay = true;

    public boolean isInnerControllerSpeakerphone = true;

    /**
     * 是否自动监听音频路由切换
     */
    public boolean isMonitorAudioRouting = true;

    /**
     * 中途邀请界面的 activity 类名映射
     */
    public Map<String, String> halfwayInvitationActivityClassMap;
}
