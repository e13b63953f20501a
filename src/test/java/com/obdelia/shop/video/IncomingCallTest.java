/*
 * Plays the doctor side with a second SccEngine to test an incoming video call. The call manager
 * creates a call for the user, the doctor joins the room and starts video, and the activity that
 * gets started is built as the ringing screen. Tests then accept, refuse, or accept and hang up,
 * and check the engine's idle state, the floating window, the call record and the trace log lines.
 * Each test uses its own bizId, and @After hangs up so no call carries into the next test.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdelia.shop.ShopBase;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.kit_video.newui.WYSccVideoNewUILaunchActivity;
import com.talriro.video.base.trace.TraceManagerBridge;
import com.talriro.video.scc.R;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.manager.WYSccFloatWindowManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import tb.sccengine.scc.ISccEngineObserver;
import tb.sccengine.scc.SccEngine;

/** A doctor calls the user: the IM invitation opens the ringing screen, which accepts or refuses. */
public class IncomingCallTest extends ShopBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SccEngine doctor = new SccEngine(app, new ISccEngineObserver());
    /**
     * The getCallInfo query for the current call, set by ring() from its business id and read by
     * the tests afterwards.
     */
    private String query;

    @Before
    public void start() {
        VideoSdk.start("U1001");
    }

    @After
    public void end() {
        // Ends any call a test left open before the doctor engine is destroyed.
        WYAVChatEngine.getInstance().hangup(null);
        doctor.destroy();
    }

    /** The doctor's call reaches the user through the IM and opens the ringing screen. */
    private WYSccVideoNewUILaunchActivity ring(String bizId) throws Exception {
        // The reply to createCall carries enterInfo, a JSON string whose roomKey the doctor uses
        // to join.
        JSONObject room = WDCallManager.getInstance().createCall(new JSONObject().put("sid", "D7/ios").put("rid", "U1001")
                .put("provider", "scc").put("bizId", bizId).put("bizType", "doctor").put("model", "video").toString());
        query = new JSONObject().put("bizId", bizId).put("bizType", "doctor").put("subBizType", "").toString();
        doctor.joinRoom(new JSONObject(room.getString("enterInfo")).getString("roomKey"), "D7");
        doctor.startVideo();
        // The ringing screen is started from the application context, so the test waits on the
        // application's shadow. It then builds the activity from that intent itself.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WYSccVideoNewUILaunchActivity.class.getName(), intent.getComponent().getClassName());
        WYSccVideoNewUILaunchActivity screen = Robolectric.buildActivity(WYSccVideoNewUILaunchActivity.class, intent).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("D7", "邀请你视频通话", "接听", "拒绝")));
        return screen;
    }

    @Test
    public void anAcceptedCallShowsAndEndsAtItsLimit() throws Exception {
        WYSccVideoNewUILaunchActivity screen = ring("B2");
        screen.findViewById(R.id.bt_call_accept).performClick();
        // The call counts as connected once VideoSdk.streams reports two streams in the video
        // frame.
        waitFor(() -> VideoSdk.streams(screen.findViewById(R.id.fl_call_video)) == 2);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("通话中", "挂断")));

        // leaving the screen puts the call into the floating window; the 15-minute limit ends it there
        ShadowSettings.setCanDrawOverlays(true);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(WYSccFloatWindowManager.getInstance(app).isFloatWindowShow());
        // After 899 seconds the call is still running. Two more seconds cross 900 seconds, the
        // 15-minute limit, so the engine goes idle, the window closes and the call record is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(899));
        assertFalse(WYAVChatEngine.getInstance().isIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(WYAVChatEngine.getInstance().isIdle());
        assertFalse(WYSccFloatWindowManager.getInstance(app).isFloatWindowShow());
        assertEquals(0, WDCallManager.getInstance().getCallInfo(query).optLong("roomId"));
    }

    @Test
    public void aRefusedCallEnds() throws Exception {
        WYSccVideoNewUILaunchActivity screen = ring("B3");
        // Refusing finishes the screen and leaves the engine idle at once. The call record is
        // cleared later, so only that is polled.
        screen.findViewById(R.id.bt_call_refuse).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(WYAVChatEngine.getInstance().isIdle());
        waitFor(() -> WDCallManager.getInstance().getCallInfo(query).optLong("roomId") == 0);
    }

    @Test
    public void aCallsStepsAreTraced() throws Exception {
        WYSccVideoNewUILaunchActivity screen = ring("B5");
        screen.findViewById(R.id.bt_call_accept).performClick();
        waitFor(() -> VideoSdk.streams(screen.findViewById(R.id.fl_call_video)) == 2);
        screen.findViewById(R.id.bt_call_hangup).performClick();

        // Each trace line starts with a step name followed by "(", and the names are compared in
        // order, so a missing, extra or reordered step fails. A line without "(" would throw in
        // substring. The first line must carry the business id as orderId.
        List<String> lines = ShadowLog.getLogsForTag(TraceManagerBridge.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("receiveInvitation_suc", "acceptCall_suc", "createEngine_suc", "joinRoom_suc", "onJoinRoom_suc",
                "onUserJoin", "endCall", "leaveRoom"), lines.stream().map(l -> l.substring(0, l.indexOf('('))).collect(Collectors.toList()));
        assertTrue(lines.get(0).contains("orderId:B5"));
    }
}
