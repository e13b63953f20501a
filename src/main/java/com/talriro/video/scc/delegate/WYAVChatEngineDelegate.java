/*
 * Receives the lifecycle callbacks of a call: connecting, connected with the local uid, members
 * joining, leaving and refusing, room failover, model switches, in-call messages, failures with
 * int codes, and the end with a reason.
 */
package com.talriro.video.scc.delegate;

import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.scc.WYAVChatSession;
import com.talriro.video.scc.entity.WYAVChatEndReason;
import com.talriro.video.scc.entity.WYAVChatType;

/** Told of the course of a call: connecting, connected, members joining and leaving, the end. */
public interface WYAVChatEngineDelegate {
    void chatIsConnecting();

    /**
     * The end carries both an enum reason and free text.
     */
    void chatDidEnd(WYAVChatEndReason endReason, String endReasonMsg);

    void didUserRefusedInvitation(WYAVUserInfo userInfo, String reasonMsg);

    void receiveVideoMessage(String message);

    void transformModel(WYAVChatType type);

    /**
     * Initialisation and connection failures are reported apart, each with an int code.
     */
    void didInitializeFailed(int code);

    void didChatConnectFailed(int code);

    /**
     * The local user's uid arrives only once the connection succeeds.
     */
    void didChatConnected(int selfTBUid);

    void didUserJoined(int tbUid, String sourceId, WYAVUserInfo userInfo);

    void didRoomFailover(int reason);

    void didUserLeft(int tbUid, WYAVUserInfo userInfo);

    /**
     * Unlike chatDidEnd, this callback hands over the session object itself.
     */
    void chatWillEnd(WYAVChatSession chatSession);
}
