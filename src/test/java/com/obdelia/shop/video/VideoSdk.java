package com.obdelia.shop.video;

import android.app.Application;

import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.video.scc.client.WDVideoConfig;
import com.talriro.video.scc.client.WDVideoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the video SDK once per test run, as the app does: SDK init, the IM push service, the login. */
final class VideoSdk {
    private VideoSdk() {
    }

    static void start(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        if (!WDVideoManager.getInstance().isInit()) {
            WDVideoConfig config = new WDVideoConfig();
            config.app = app;
            config.appKey = "shop";
            config.resource = "android";
            WDVideoManager.getInstance().init(config);
            Robolectric.buildService(WDService.class).create();
        }
        WDManager.getInstance().login(app, userId, "token-" + userId);
    }
}
