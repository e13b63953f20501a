/*
 * Checks what the app's own start leaves behind, without VideoSdk.start: the video manager
 * initialised, the engine's app key, the consult kit holding the application, WDService started,
 * and the kit's page callback reaching a WebView set through WYWebManager.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.obdelia.shop.ShopBase;
import com.obdelia.shop.microDoctor.web.WYWebManager;
import com.talriro.consult.kit.WYVideoConsultMgr;
import com.talriro.jupiter.core.WDService;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.client.WDVideoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts the video kit: the SDK with the kit's settings, the IM push service, the page callback. */
public class SdkStartTest extends ShopBase {

    @Test
    public void theAppStartsTheVideoSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(WDVideoManager.getInstance().isInit());
        assertEquals("YOUR_APP_KEY", WYAVChatEngine.getInstance().getAppKey());
        assertEquals(app, WYVideoConsultMgr.getInstance().getApplication());
        // Only the first recorded service start is read, so WDService must be the first service
        // the app starts.
        assertEquals(WDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        WebView page = new WebView(app);
        WYWebManager.getInstance().setWebView(page);
        // callPage is expected to load the given script into the page set just above.
        WYVideoConsultMgr.getInstance().callPage("videoCallEnd", "window.videoCallEnd(1)");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.videoCallEnd(1)"));
        // Cleared so later tests do not load scripts into this page.
        WYWebManager.getInstance().setWebView(null);
    }
}
