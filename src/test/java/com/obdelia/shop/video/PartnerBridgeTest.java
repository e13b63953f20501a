/*
 * Drives the JavaScript bridge that WYWebViewActivity registers under the name "Android", the way
 * a partner web page would. page opens the activity on a blank page and returns the bridge,
 * keeping the WebView in web so the tests can read the scripts the bridge loads back. The tests
 * check three things: partnerLogin stores the user and logs the IM in; the login survives a
 * simulated restart well enough for an incoming call to ring; and makeCall reports a permission
 * failure, then succeeds once permissions are granted.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.obdelia.shop.R;
import com.obdelia.shop.ShopBase;
import com.obdelia.shop.microDoctor.web.AndroidHandler;
import com.obdelia.shop.microDoctor.web.WYWebViewActivity;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.core.WDService;
import com.talriro.jupiter.utils.UserInfoUtils;
import com.talriro.kit_video.newui.WYSccVideoNewUILaunchActivity;
import com.talriro.video.scc.WYAVChatEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.ISccEngineObserver;
import tb.sccengine.scc.SccEngine;

/** The partner page's bridge: its login logs the video kit's IM in (again after a new start), its calls start. */
public class PartnerBridgeTest extends ShopBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by page; the tests read the last script the bridge loaded into it.
     */
    private WebView web;

    @After
    public void end() {
        // The engine is shared across tests, so a call left open by thePageStartsACall is hung up
        // here.
        WYAVChatEngine.getInstance().hangup(null);
    }

    /** The page as the doctor's service opens it, and its bridge. */
    private AndroidHandler page() {
        // goWeb only starts the activity; the recorded intent is taken from the application's
        // shadow and built here.
        WYWebViewActivity.goWeb(app, "about:blank");
        WYWebViewActivity page = Robolectric.buildActivity(WYWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        web = page.findViewById(R.id.wy_web);
        // The bridge is the object registered under the name "Android"; the cast fails if another
        // type is registered.
        return (AndroidHandler) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void partnerLoginLogsTheImIn() {
        // Of these fields, only userId and accessToken are checked below.
        page().partnerLogin("{\"accessToken\":\"a7\","
                + "\"tokenMobile\":\"13800000002\",\"userId\":\"p7\",\"refreshToken\":\"r7\",\"expiresIn\":\"7200\"}");

        assertEquals("p7", UserInfoUtils.getUserId(app));
        assertEquals("a7", UserInfoUtils.getToken(app));
        // The IM's current user becomes the partner's userId.
        assertEquals("p7", WDManager.getInstance().getCurrentUserId());
        // The bridge answers the page by loading a callback script with 'success'.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("partnerLoginCallback('success')"));
    }

    @Test
    public void aKeptLoginRingsAfterANewStart() throws Exception {
        // A login with only a token and a user id, which is all the later ring needs.
        page().partnerLogin("{\"accessToken\":\"a8\",\"userId\":\"p8\"}");
        // a new start: the process forgets the login, the app starts the kit and its push service
        WDManager.getInstance().reset();
        // Cleared so the next assertion sees the service started by the restarted app, not an
        // earlier one.
        shadowOf(app).clearStartedServices();
        // Running onCreate again plays the app's restart, which must start WDService again.
        app.onCreate();
        assertEquals(WDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric records the service start without creating the service, so pushService
        // creates it and restores the scc listener.
        VideoSdk.pushService();

        // The doctor calls p8, the user logged in before the restart; with no VideoSdk.start in
        // this test, only the kept login can make the call reach this device.
        WDCallManager.getInstance().createCall(new JSONObject().put("sid", "D7/ios").put("rid", "p8")
                .put("provider", "scc").put("bizId", "B8").put("bizType", "doctor").toString());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(WYSccVideoNewUILaunchActivity.class.getName(), ring.getComponent().getClassName());
        // video_receive opens the screen as the ringing side.
        assertEquals("video_receive", ring.getStringExtra("key_video_status"));
    }

    @Test
    public void thePageStartsACall() {
        VideoSdk.start("U1001");
        AndroidHandler bridge = page();
        // The page's call request: the callee, the provider name and the business the call belongs
        // to.
        String call = "{\"reseiveId\":\"D7\",\"name\":\"scc\",\"mainBusinessId\":\"B9\",\"mainBusinessType\":\"doctor\"}";
        // No camera, microphone or storage permission has been granted yet, so the page is
        // expected to get code 1003 and no call starts.
        bridge.makeCall(call);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.makeCallCallback(1003)"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same request after granting is expected to return 0 to the page and open the call
        // screen.
        bridge.makeCall(call);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.makeCallCallback(0)"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WYSccVideoNewUILaunchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<String> seen = new ArrayList<>();
        // The doctor's engine records the user id of each participant who joins the room.
        SccEngine doctor = new SccEngine(app, new ISccEngineObserver() {
            @Override
            public void onUserJoined(int uid, String userId) {
                seen.add(userId);
            }
        });
        doctor.joinRoom(WYAVChatEngine.getInstance().getmSession().getRoomKey(), "D7");
        // Seeing U1001 join shows that the call reached the engine's room, not only the screen.
        waitFor(() -> seen.contains("U1001"));
        // Destroyed here because end only hangs up this user's side.
        doctor.destroy();
    }
}
