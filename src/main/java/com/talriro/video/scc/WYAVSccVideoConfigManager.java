/*
 * Keeps one process-wide WYAVSccVideoConfig inside a singleton that is created lazily through a
 * holder class. setSccVideoConfig rejects null, logs the settings, forces out-of-range profiles
 * back into range and stores the object. The package-private getter throws until a config has been
 * set, so a set must come before any get.
 */
package com.talriro.video.scc;

import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.entity.WYAVSccVideoConfig;

public class WYAVSccVideoConfigManager {

    private WYAVSccVideoConfig sccVideoConfig;

    private WYAVSccVideoConfigManager() {
    }

    private static class VideoConfigHolder {
        private static WYAVSccVideoConfigManager instance = new WYAVSccVideoConfigManager();
    }

    /**
     * The holder class is loaded on the first call, so the JVM creates the instance once and only
     * when it is needed.
     */
    public static WYAVSccVideoConfigManager getInstance() {
        return VideoConfigHolder.instance;
    }

    public void setSccVideoConfig(WYAVSccVideoConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("sccVideoConfig is null");
        }
        VideoLog.d("videoDebugInfo", "setSccVideoConfig ====> [localVideoProfile:" + config.localVideoProfile + "]" +
                "[subscribeVideoProfile:" + config.subscribeVideoProfile + "]" +
                "[isEvaluateDevicePerformance:" + config.isEvaluateDevicePerformance + "]" +
                "[isPreviewMirrorDisplay:" + config.isPreviewMirrorDisplay + "]" +
                "[isInnerControllerSpeakerphone:" + config.isInnerControllerSpeakerphone);
        // checkConfig edits the passed object itself, so the caller's config sees the corrected
        // values too; for example, a localVideoProfile of 7 becomes 2.
        checkConfig(config);
        sccVideoConfig = config;
    }

    /**
     * Package-private; throws IllegalArgumentException while no config has been set.
     */
    WYAVSccVideoConfig getSccVideoConfig() {
        if (sccVideoConfig == null) {
            throw new IllegalArgumentException("sccVideoConfig is null , can be used after setSccVideoConfig");
        }
        return sccVideoConfig;
    }

    // Profiles outside 0..4 fall back to profile 2
    private void checkConfig(WYAVSccVideoConfig sccVideoConfig) {
        if (sccVideoConfig.localVideoProfile < 0 ||
                sccVideoConfig.localVideoProfile > 4) {
            sccVideoConfig.localVideoProfile = 2;
        }
        if (sccVideoConfig.subscribeVideoProfile < 0 ||
                sccVideoConfig.subscribeVideoProfile > 4) {
            sccVideoConfig.subscribeVideoProfile = 2;
        }
    }
}
