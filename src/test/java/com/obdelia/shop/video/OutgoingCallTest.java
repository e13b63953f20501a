/*
 * Places a video call to doctor D7 through the bridge, then plays the doctor's side with a second
 * SccEngine that joins the same room using the session's room key. call makes the call, waits for
 * the WYAVBlock callback and requires it to succeed. The first test follows the screen from
 * waiting (one stream) to in call (two streams) to hang-up. The second ends the call by having the
 * doctor leave. Both check that the call server drops the call afterwards. end hangs up and
 * destroys the doctor engine, so neither outlives its test.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdelia.shop.ShopBase;
import com.obdelia.shop.microDoctor.web.WYWebManager;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.kit_video.newui.WYSccVideoNewUILaunchActivity;
import com.talriro.video.base.task.video.WYAVBlock;
import com.talriro.video.scc.R;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.ui.WYSccVideoLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import myhandler.talriro.com.bridge.scc.WYAVSccBridgeMgr;
import tb.sccengine.scc.ISccEngineObserver;
import tb.sccengine.scc.SccEngine;

/** A video call to a doctor: the call screen waits, shows both videos once the doctor joins, and hangs up. */
public class OutgoingCallTest extends ShopBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects what the call callback reports: "ok" on success, or the exception message.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Assigned only once a test has a call to join; it stays null otherwise, hence the check in
     * end.
     */
    private SccEngine doctor;

    @Before
    public void start() {
        VideoSdk.start("U1001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void end() {
        WYAVChatEngine.getInstance().hangup(null);
        if (doctor != null) {
            doctor.destroy();
        }
    }

    /** A video call to the doctor D7 for the business bizId, made at the call server. */
    private void call(String bizId) {
        // bizId names the business the call belongs to; the tests later query the call server by
        // it, together with doctor and consult.
        int code = WYAVSccBridgeMgr.makeCall(app, "", "D7", "scc", bizId, "doctor", "consult", null, new WYAVBlock() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onException(String msg) {
                results.add(msg);
            }
        });
        assertEquals(0, code);
        // The callback may arrive later, so this polls, and only the first result is checked.
        waitFor(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
    }

    @Test
    public void aVideoCallIsShownAndHungUp() throws Exception {
        call("B1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WYSccVideoNewUILaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video_launch", intent.getStringExtra("key_video_status"));
        // The call was started from the Application rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such a start.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WYSccVideoNewUILaunchActivity screen = Robolectric.buildActivity(WYSccVideoNewUILaunchActivity.class, intent).setup().get();
        // A page is set before hang-up, so the call's end can be reported to it as a script.
        WebView page = new WebView(app);
        WYWebManager.getInstance().setWebView(page);
        // One stream while waiting: this side's video only, before the doctor joins.
        waitFor(() -> VideoSdk.streams(screen.findViewById(R.id.fl_call_video)) == 1);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("D7", "等待对方接听", "挂断")));

        long roomId = WYAVChatEngine.getInstance().getmSession().getRoomId();
        // A second engine acts as the doctor, joining with the room key of this user's session
        // under the id D7.
        doctor = new SccEngine(app, new ISccEngineObserver());
        doctor.joinRoom(WYAVChatEngine.getInstance().getmSession().getRoomKey(), "D7");
        doctor.startVideo();
        // The second stream is the doctor's video, shown after startVideo.
        waitFor(() -> VideoSdk.streams(screen.findViewById(R.id.fl_call_video)) == 2);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("通话中"));
        assertTrue(((ViewGroup) screen.findViewById(R.id.fl_call_video)).getChildAt(0) instanceof WYSccVideoLayout);

        // A single hang-up click is expected to finish the screen, free the engine and load
        // window.videoCallEnd(1) into the page.
        screen.findViewById(R.id.bt_call_hangup).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(WYAVChatEngine.getInstance().isIdle());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.videoCallEnd(1)"));
        // Cleared so later tests do not load scripts into this page.
        WYWebManager.getInstance().setWebView(null);
        String query = new JSONObject().put("bizId", "B1").put("bizType", "doctor").put("subBizType", "consult").toString();
        // Right after hang-up the server still lists the call under its room. It is cleared later,
        // so the next line polls until optLong reads 0 for the missing roomId.
        assertEquals(roomId, WDCallManager.getInstance().getCallInfo(query).optLong("roomId"));
        waitFor(() -> WDCallManager.getInstance().getCallInfo(query).optLong("roomId") == 0);
    }

    @Test
    public void aCallTheDoctorLeavesEndsAtTheCallServer() throws Exception {
        call("B6");
        doctor = new SccEngine(app, new ISccEngineObserver());
        doctor.joinRoom(WYAVChatEngine.getInstance().getmSession().getRoomKey(), "D7");
        // Waits until this side sees the doctor; leaving earlier would test a doctor who never
        // joined.
        waitFor(() -> !WYAVChatEngine.getInstance().getmSession().getOtherUidMap().isEmpty());
        doctor.leaveRoom();
        // With no hang-up from this side, the doctor leaving is expected to end the call here on
        // its own.
        waitFor(() -> WYAVChatEngine.getInstance().isIdle());
        String query = new JSONObject().put("bizId", "B6").put("bizType", "doctor").put("subBizType", "consult").toString();
        // The call is expected to be cleared at the call server as well.
        waitFor(() -> WDCallManager.getInstance().getCallInfo(query).optLong("roomId") == 0);
    }
}
