/*
 * Checks the busy state that WYAVStatusManager keeps while the shared WYAVChatEngine has a call.
 * call creates a call at the call server from a caller (sid), a callee (rid), a business id and a
 * model, and returns the server's answer. sponsorChatSuccess then starts the engine on that
 * answer. The listener set in start records any incoming call offered to this user, so invited
 * stays null when a call is refused.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdelia.shop.ShopBase;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.video.base.tool.WYAVStatusManager;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.WYAVChatSession;
import com.talriro.video.scc.client.WDVideoManager;
import com.talriro.video.scc.entity.WYAVChatHangupReason;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** While a call runs the SDK is busy: no second call starts, and a call coming in is refused at the server. */
public class VideoBusyTest extends ShopBase {
    /**
     * Set only if an incoming call is offered to this user; null means it was refused before being
     * offered.
     */
    private WYAVChatSession invited;

    @Before
    public void start() {
        VideoSdk.start("U1001");
        WDVideoManager.getInstance().registerAVChatReceiveListener(session -> invited = session);
    }

    @After
    public void hangUp() {
        // Hangs up with the video reason even after a voice call, so the next test finds the
        // engine free.
        WYAVChatEngine.getInstance().hangup(WYAVChatHangupReason.HANGUP_VIDEO);
    }

    private static JSONObject call(String sid, String rid, String bizId, String model) throws Exception {
        return WDCallManager.getInstance().createCall(new JSONObject().put("sid", sid).put("rid", rid)
                .put("provider", "scc").put("bizId", bizId).put("bizType", "doctor").put("model", model).toString());
    }

    @Test
    public void aRunningVideoCallMakesTheSdkBusy() throws Exception {
        assertTrue(WYAVStatusManager.getInstance().isFreeNew("B1"));
        // A result of 0 means the engine took the call this user made to D7 for B1.
        assertEquals(0, WYAVChatEngine.getInstance().sponsorChatSuccess(call("U1001/android", "D7", "B1", "video"), "video", "D7"));

        // B1 is no longer free, and only the video busy flag is set.
        assertFalse(WYAVStatusManager.getInstance().isFreeNew("B1"));
        assertTrue(WYAVStatusManager.getInstance().isSccVideoBusy());
        assertFalse(WYAVStatusManager.getInstance().isSccVoiceBusy());
        // A second video call, for another business, is refused with a non-zero code while the
        // first is still running.
        assertNotEquals(0, WYAVChatEngine.getInstance().sponsorChatSuccess(call("U1001/android", "D8", "B2", "video"), "video", "D8"));

        WYAVChatEngine.getInstance().hangup(WYAVChatHangupReason.HANGUP_VIDEO);
        assertTrue(WYAVStatusManager.getInstance().isFreeNew("B1"));
    }

    @Test
    public void aCallComingInDuringAVoiceCallIsRefused() throws Exception {
        // The roomId in the server's answer identifies the voice call; joinCallByRoomIdSync
        // fetches the call by it so the engine can start on it.
        long running = call("U1001/android", "D7", "B1", "voice").getLong("roomId");
        WYAVChatEngine.getInstance().sponsorChatSuccess(WDCallManager.getInstance().joinCallByRoomIdSync(running), "voice", "D7");
        assertTrue(WYAVStatusManager.getInstance().isSccVoiceBusy());

        // D9 calls this user on B3 during the voice call; this call sets no subtype, so the query
        // below uses an empty one.
        call("D9/ios", "U1001", "B3", "video");
        String query = new JSONObject().put("bizId", "B3").put("bizType", "doctor").put("subBizType", "").toString();
        // The call first exists at the server and is then ended there, which shows as roomId
        // falling to 0.
        assertNotEquals(0, WDCallManager.getInstance().getCallInfo(query).optLong("roomId"));
        waitFor(() -> WDCallManager.getInstance().getCallInfo(query).optLong("roomId") == 0);

        assertNull(invited);
        // The running voice call is still the session's call.
        assertEquals(running, WYAVChatEngine.getInstance().getmSession().getRoomId());
    }
}
