package com.obdelia.shop.video;

import android.view.View;
import android.view.ViewGroup;

import com.talriro.jupiter.client.WDCallManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.video.base.jupiter.JupiterManager;
import com.talriro.video.scc.push.VideoPushManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tb.sccengine.scc.core.render.SccVideoContainer;

/**
 * The video SDK as the app starts it (MyApplication.initSDK, once per run: the SDK keeps its state), with
 * the IM push service the kit starts (startService doesn't create it under Robolectric), the user logged
 * in to the IM, the scc listener in place (a test may have replaced it) and a fresh call server.
 */
final class VideoSdk {
    private VideoSdk() {
    }

    static void start(String userId) {
        pushService();
        WDManager.getInstance().login(RuntimeEnvironment.getApplication(), userId, "token-" + userId);
        WDCallManager.getInstance().reset();
    }

    /** The IM push service created, with the scc listener in place. */
    static void pushService() {
        Robolectric.buildService(WDService.class).create();
        JupiterManager.getInstance().addSystemMessageListener(JupiterManager.TYPE_SCC,
                VideoPushManager.getInstance().mOnDispatchVideoNotifyListener);
    }

    /** The streams rendered under a view (the engine puts an SccVideoContainer into each). */
    static int streams(View view) {
        int n = view instanceof SccVideoContainer ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += streams(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
