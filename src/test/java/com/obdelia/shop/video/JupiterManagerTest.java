/*
 * Checks how JupiterManager routes IM system messages to video listeners. deliver wraps a video
 * message in the JSON envelope that the IM client dispatches. The two listeners set up in listen
 * collect the notifies that reach the scc and tb providers. Each test reads those lists to see
 * which provider got a notify, which subtype it was parsed into and which fields came through. The
 * lists start empty for each test because JUnit 4 builds a new test instance per method, and
 * listen runs before every one.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdelia.shop.ShopBase;
import com.talriro.jupiter.client.WDManager;
import com.talriro.video.base.jupiter.JupiterManager;
import com.talriro.video.base.notify.VideoInfoNotify;
import com.talriro.video.base.notify.VideoNotify;
import com.talriro.video.base.notify.VideoRefuseNotify;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** An IM system message becomes the video notify of its type and reaches the listener of its provider. */
public class JupiterManagerTest extends ShopBase {
    /**
     * Notifies handed to the scc listener, in arrival order; the tests index into it, so the first
     * notify delivered is at 0.
     */
    private final List<VideoNotify> scc = new ArrayList<>();
    private final List<VideoNotify> tb = new ArrayList<>();

    @Before
    public void listen() {
        VideoSdk.start("U1001");
        // Registered after VideoSdk.start, so these recording listeners are the last ones set up
        // for each type.
        JupiterManager.getInstance().addSystemMessageListener(JupiterManager.TYPE_SCC, (app, notify) -> scc.add(notify));
        JupiterManager.getInstance().addSystemMessageListener(JupiterManager.TYPE_TB, (app, notify) -> tb.add(notify));
    }

    /** The IM client delivers a custom system message whose content carries the video message. */
    private static void deliver(int systemType, int videoType, String msg) throws Exception {
        // The inner content: msgType selects the video notify subtype, and msg is the notify's own
        // JSON passed as a string, so a non-JSON msg reaches the parser unchanged.
        JSONObject content = new JSONObject().put("msgType", videoType).put("messageId", 77).put("msg", msg);
        // The envelope's msgType is the system message type, and data carries the content
        // serialized to a string, so the payload is JSON nested inside a JSON string.
        WDManager.getInstance().dispatchSystemMessage(new JSONObject().put("msgType", systemType).put("msgId", 1)
                .put("data", content.toString()).toString());
    }

    @Test
    public void roomInfoReachesItsProviderOnly() throws Exception {
        // Two members; the assertions read index 1, so the order of the array must be kept in
        // memberInfos.
        JSONArray members = new JSONArray()
                .put(new JSONObject().put("uid", "U1001").put("name", "张三").put("role", "patient"))
                .put(new JSONObject().put("uid", "D7").put("name", "李医生").put("role", "doctor"));
        JSONObject info = new JSONObject().put("roomId", 880123L).put("rid", "m-9").put("ts", 1700000000000L)
                .put("provider", "scc").put("bizId", "B1").put("subBizType", "consult").put("roomType", "P2P")
                .put("members", 2).put("meetTimeOut", 60).put("memberInfos", members);
        // The provider is set to scc, so only the scc list is expected to grow.
        deliver(99, 7301, info.toString());

        assertEquals(1, scc.size());
        assertTrue(tb.isEmpty());
        // The cast checks that type 7301 becomes a VideoInfoNotify; any other subtype fails here
        // with a ClassCastException.
        VideoInfoNotify notify = (VideoInfoNotify) scc.get(0);
        assertEquals(VideoNotify.TYPE_VIDEO_INFO, notify.videoType);
        assertEquals(880123L, notify.roomId);
        assertEquals("m-9", notify.rid);
        assertEquals("consult", notify.subBizType);
        assertEquals(60, notify.meetTimeOut);
        assertEquals("李医生", notify.memberInfos.get(1).name);
        assertEquals("doctor", notify.memberInfos.get(1).role);
    }

    @Test
    public void aNotifyWithoutProviderReachesEveryListener() throws Exception {
        // The message has no provider field, so it is expected to reach every registered listener,
        // and type 7104 is expected to come out as a VideoRefuseNotify.
        deliver(99, 7104, new JSONObject().put("roomId", 5L).put("jid", "D7").toString());

        assertEquals(1, scc.size());
        assertEquals(1, tb.size());
        // Only the scc copy is inspected; the tb copy is counted but not read.
        VideoRefuseNotify refuse = (VideoRefuseNotify) scc.get(0);
        assertEquals(VideoNotify.TYPE_VIDEO_REFUSE, refuse.videoType);
        assertEquals("D7", refuse.jid);
        assertEquals(5L, refuse.roomId);
    }

    @Test
    public void otherMessagesAreDropped() throws Exception {
        // The same valid body is reused, so each delivery below differs from a routed one in a
        // single respect: the video type, the payload, the system type or the range.
        String msg = new JSONObject().put("roomId", 5L).put("provider", "scc").toString();
        deliver(99, 7999, msg);           // a video type nobody knows
        deliver(99, 7301, "not json");    // a payload that does not parse
        deliver(16, 7301, msg);           // not a custom message (a server notice)
        deliver(99, 1200, msg);           // outside the video range

        // Neither list may have grown, so each of the four deliveries must be dropped without
        // reaching a listener.
        assertTrue(scc.isEmpty());
        assertTrue(tb.isEmpty());
    }
}
