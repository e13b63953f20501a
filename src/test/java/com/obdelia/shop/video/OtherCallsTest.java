/*
 * Walks through the bridge's other ways to start a call, one after another in a single test:
 * audio, group, entering a running group call by its subtype, entering it mid-way, and a P2P
 * meeting. Each step starts the call through WYAVSccBridgeMgr from a Robolectric host activity.
 * screenOf then checks which screen was started and with which status, and builds it. hangUp
 * clicks hang-up and requires the engine to be idle. The engine is shared, so each call is hung up
 * before the next one starts. end hangs up whatever is left if an assertion fails partway.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.obdelia.shop.ShopBase;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.kit_video.newui.WYSccMultiVideoLaunchActivity;
import com.talriro.kit_video.newui.WYSccOnlineEnterMultiVideoActivity;
import com.talriro.kit_video.newui.p2pmeeting.WYSccP2PMeetingLaunchActivity;
import com.talriro.kit_video.newui.voice.WYSccAudioNewLaunchActivity;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.scc.R;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.ui.WYSccVideoLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import myhandler.talriro.com.bridge.scc.WYAVSccBridgeMgr;

/** The other ways to call: voice, group, joining a running group call (directly or mid-way), the P2P meeting. */
public class OtherCallsTest extends ShopBase {
    private Activity host;

    @Before
    public void start() {
        VideoSdk.start("U1001");
        // A started activity serves as the context, since the bridge starts its call screens from
        // it and screenOf reads them off this activity's shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera, microphone and storage are granted up front; in PartnerBridgeTest the bridge
        // reports code 1003 instead of starting a call when they are missing.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void end() {
        // Hangs up with a null reason and runs even after a failed assertion, so a call left open
        // does not keep the shared engine busy.
        WYAVChatEngine.getInstance().hangup(null);
    }

    /** The call screen the bridge opened, showing the call's views; hung up, the call is over. */
    private Activity screenOf(Class<? extends Activity> type, String status) {
        // The screen may be started later, so this polls until an intent is queued before taking
        // it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The status extra tells the screen which side it opened as: video_launch for a call
        // placed here, video_online_by_receive when joining an existing group call.
        assertEquals(status, intent.getStringExtra("key_video_status"));
        // Robolectric records the start but does not launch it, so the recorded intent is used to
        // build the screen here.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // The engine's WYSccVideoLayout must be the first child of the video frame, which shows
        // that the call's views are attached.
        assertTrue(((ViewGroup) screen.findViewById(R.id.fl_call_video)).getChildAt(0) instanceof WYSccVideoLayout);
        return screen;
    }

    private static void hangUp(Activity screen) {
        // The click must both finish the screen and leave the engine idle, otherwise the next call
        // in the walk-through would find the engine busy.
        screen.findViewById(R.id.bt_call_hangup).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(WYAVChatEngine.getInstance().isIdle());
    }

    @Test
    public void eachWayOpensItsCallScreen() throws Exception {
        // The singleton list cannot grow, but its one element is mutable, so the member id is
        // filled in after creation.
        List<CallMemberDO> d8 = Collections.singletonList(new CallMemberDO());
        d8.get(0).uid = "D8";

        // Each bridge call in this test is expected to return 0 when it accepts the call.
        assertEquals(0, WYAVSccBridgeMgr.makeAudio(host, "", "D7", "scc", "B5", "doctor", "", null, null));
        Activity voice = screenOf(WYSccAudioNewLaunchActivity.class, "video_launch");
        assertEquals(WYAVChatType.AUDIO, WYAVChatEngine.getInstance().getmSession().getChatType());
        // The callee's id is expected to appear as text somewhere on the screen.
        assertTrue(texts(voice.getWindow().getDecorView()).contains("D7"));
        hangUp(voice);

        assertEquals(0, WYAVSccBridgeMgr.makeMutiCall(host, "U1001", "D7", "scc", "B6", "doctor", "group", "video", d8, null));
        Activity group = screenOf(WYSccMultiVideoLaunchActivity.class, "video_launch");
        // The group screen lists the callee and the added member D8 together in one text.
        assertTrue(texts(group.getWindow().getDecorView()).contains("D7、D8"));
        hangUp(group);

        // Another user (sid D7/ios) opens a group call at the call server for B7, doctor and ward,
        // so the next step has a running call to enter.
        WDCallManager.getInstance().createGroupCall(new JSONObject().put("sid", "D7/ios").put("rid", "D8").put("provider", "scc")
                .put("bizId", "B7").put("bizType", "doctor").put("subBizType", "ward").toString());
        // Enters by business id, type and subtype; the screen opens with video_online_by_receive
        // rather than video_launch.
        assertEquals(0, WYAVSccBridgeMgr.enterExistCallBySubType(host, null, null, "B7", "doctor", "ward", null));
        hangUp(screenOf(WYSccMultiVideoLaunchActivity.class, "video_online_by_receive"));

        // The mid-way path first shows a join screen rather than a call screen, so screenOf is not
        // used, and the call starts only after accept is clicked.
        assertEquals(0, WYAVSccBridgeMgr.enterExistCallMidWay(host, "scc", "doctor", "ward"));
        Intent midWay = shadowOf(host).getNextStartedActivity();
        Activity join = Robolectric.buildActivity(WYSccOnlineEnterMultiVideoActivity.class, midWay).setup().get();
        join.findViewById(R.id.bt_call_accept).performClick();
        // Joining after accept may complete later; once the engine is no longer idle, the
        // session's biz id shows that it joined the B7 call.
        waitFor(() -> !WYAVChatEngine.getInstance().isIdle());
        assertEquals("B7", WYAVChatEngine.getInstance().getmSession().getBizId());
        hangUp(join);

        assertEquals(0, WYAVSccBridgeMgr.makeP2PMeetingCall(host, "U1001", "D7", "scc", "B8", "doctor", "meet", "video", d8, false, null));
        Activity meeting = screenOf(WYSccP2PMeetingLaunchActivity.class, "video_launch");
        // The meeting screen is expected to request landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meeting.getRequestedOrientation());
        hangUp(meeting);
    }
}
