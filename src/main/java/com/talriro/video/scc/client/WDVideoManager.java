/*
 * Single entry point that sets up the video call stack. init validates the config on the main
 * thread, then wires logging, tracking, the chat engine, video profiles, push message dispatch,
 * status tracking, view control and background monitoring from one WDVideoConfig. Later init calls
 * return early once the flag is set. registerAVChatReceiveListener forwards the caller's delegate
 * to the push manager.
 */
package com.talriro.video.scc.client;

import com.talriro.video.base.jupiter.JupiterManager;
import com.talriro.video.base.tool.LogToFileUtils;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.base.tool.WYAVInfoManager;
import com.talriro.video.base.tool.WYAVStatusManager;
import com.talriro.video.base.tracker.VideoTracker;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.WYAVSccVideoConfigManager;
import com.talriro.video.scc.WYAVViewControl;
import com.talriro.video.scc.delegate.WYAVChatReceiveDelegate;
import com.talriro.video.scc.entity.WYAVSccVideoConfig;
import com.talriro.video.scc.push.VideoPushManager;
import com.talriro.video.scc.tool.WYSccBackgroundUtils;
import com.talriro.video.scc.tool.WYSccCalledCheckedManager;

public class WDVideoManager {

    private static final String TAG = "WDVideoManager";
    private static WDVideoManager sManager = null;

    private boolean mIsInit = false;

    /**
     * Creates the manager lazily and checks again under the class lock, so concurrent first calls
     * build only one instance.
     */
    public static WDVideoManager getInstance() {
        if (sManager == null) {
            synchronized (WDVideoManager.class) {
                if (sManager == null) {
                    sManager = new WDVideoManager();
                }
            }
        }
        return sManager;
    }

    private WDVideoManager() {
    }

    public void init(WDVideoConfig config) {
        WYSccCalledCheckedManager.checkMainThread();
        VideoLog.d("videoDebugInfo", "WDVideoManager init enter...");
        // Validation runs before the repeat check, so a bad config throws even after a successful
        // init.
        if (config == null || config.app == null || config.appKey == null || config.resource == null) {
            throw new RuntimeException("video config is null");
        }

        if (mIsInit) {
            VideoLog.d("videoDebugInfo", "重复初始化...");
            return;
        }

        // The flag is set before any setup step, so if a later step throws, further init calls
        // still return early instead of retrying.
        mIsInit = true;
        LogToFileUtils.getInstance().init(config.app);
        VideoTracker.getInstance().init(config.app);
        // A sample rate of zero or less leaves the engine's own default; a positive rate is
        // applied before the engine is initialized.
        if (config.defaultSampleRate > 0) {
            WYAVChatEngine.getInstance().setSampleRate(config.defaultSampleRate);
        }
        WYAVChatEngine.getInstance().init(config.app);

        WYAVChatEngine.getInstance().setAppResource(config.resource);
        WYAVInfoManager.getInstance().setAppResource(config.resource);
        WYAVChatEngine.getInstance().setAppKey(config.appKey);


        WYAVChatEngine.getInstance().setHalfwayInvitationActivityClass(config.halfwayInvitationActivityClassMap);

        // The config manager forces profiles outside 0..4 back to 2, and logFlag goes both into
        // this config and to VideoLog.setDebug.
        WYAVSccVideoConfigManager.getInstance().setSccVideoConfig(new WYAVSccVideoConfig(config.localVideoProfile,
                config
                        .subscribeVideoProfile, config.isEvaluateDevicePerformance, config.isPreviewMirrorDisplay,
                config.logFlag, config.isInnerControllerSpeakerphone, config.isMonitorAudioRouting));
        VideoLog.setDebug(config.logFlag);
        JupiterManager.getInstance().registerListener(config.app);
        // Routes SCC-type system messages to the push manager's dispatch listener.
        JupiterManager.getInstance().addSystemMessageListener(JupiterManager.TYPE_SCC, VideoPushManager.getInstance
                ().mOnDispatchVideoNotifyListener);

        WYAVStatusManager.getInstance().addSccVideoStatus(VideoPushManager.getInstance().videoStatus);

        WYAVViewControl.getInstance().init(config.app);
        WYSccBackgroundUtils.getInstance().registerBackgroundUtils(config.app);

    }


    /**
     * Passes the delegate straight to VideoPushManager without checking whether init has run.
     */
    public void registerAVChatReceiveListener(WYAVChatReceiveDelegate avChatReceiveListener) {
        VideoPushManager.getInstance().setReceiveDelegate(avChatReceiveListener);
    }

    public boolean isInit() {
        return mIsInit;
    }

}
