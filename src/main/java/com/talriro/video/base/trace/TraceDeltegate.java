/*
 * Declares one callback for each traced step of a video call, and each method returns nothing. The
 * create, invitation, cancel, refuse and accept steps identify the call by order id and business
 * types, and from createCall_suc onward they also carry the room id. The later room, engine and
 * media steps carry only a room id, an ext string, error text or int codes. uploadTraceData alone
 * takes a whole stored TraceEntity. The interface itself sets no order among the calls.
 */
package com.talriro.video.base.trace;

import com.talriro.video.base.trace.db.TraceEntity;

/**
 * The call-trace events of a video call, as TraceManagerBridge hands them on: the call's steps
 * (create, invitation, accept, engine, room, media) and the upload of a stored trace record.
 */
public interface TraceDeltegate {

    /**
     * The only callback that takes a stored record instead of loose arguments, so an
     * implementation reads every field it needs from the entity.
     */
    void uploadTraceData(TraceEntity entity);

    /**
     * The start and failure events of creating a call take no roomId, while createCall_suc does.
     */
    void createCall_onVideo(String orderId, String bizType, String subBizType);

    void createCall_fail(String orderId, String bizType, String subBizType, String errorMsg);

    void createCall_suc(String orderId, long roomId, String bizType, String subBizType);

    void receiveInvitation_tel(String orderId, long roomId, String bizType, String subBizType);

    void receiveInvitation_onVideo(String orderId, long roomId, String bizType, String subBizType);

    void receiveInvitation_suc(String orderId, long roomId, String bizType, String subBizType);

    void cancelInvitation(String orderId, long roomId, String bizType, String subBizType);

    void timeOutCancel(String orderId, long roomId, String bizType, String subBizType);

    void refuseInvitation(String orderId, long roomId, String bizType, String subBizType);

    void timeOutRefuse(String orderId, long roomId, String bizType, String subBizType);

    void receiveCloseInvitation(String orderId, long roomId, String bizType, String subBizType);

    /**
     * The failure event of accepting carries its error as text, next to the same call identifiers
     * as the success event.
     */
    void acceptCall_error(String orderId, long roomId, String bizType, String subBizType, String error);

    void acceptCall_suc(String orderId, long roomId, String bizType, String subBizType);

    /**
     * From here on the callbacks no longer carry orderId or the business types.
     */
    void receiveEnterVideo(long roomId, String ext);

    void onVideoTimeOut();

    void receiveCloseVideo(String ext);

    void endCall(String ext);

    void createEngine_error(String error);

    void createEngine_suc();

    void joinRoom_error(String error);

    void joinRoom_suc();

    void onJoinRoom_error(String error);

    void onJoinRoom_suc();

    void onUserJoin();

    /**
     * Each int argument is a separate code named for one step, so an implementation can report the
     * steps apart.
     */
    void startVideo(int addCanvasRes, int startRes, String ext);

    void stopVideo(int stopVideoRes, int removeCanvasRes, String ext);

    void startAudio(int res, String ext);

    void stopAudio(int stopRes, String ext);

    void onUserVideoStart(int addCanvasRes, int subscribeRes);

    void onUserFirstVideoFrame(String ext);

    void onUserAudioStart();

    void switchCamera(boolean front);

    void onUserVideoStop(int removeCanvasRes, int unSubscribeRes);

    void onUserAudioStop();

    void onRoomFailover(int state);

    void onDisconnect(int reason);

    void leaveRoom();

    void onLeaveRoom();

    /**
     * uid is an int here, while the invitation steps identify the call by the string orderId.
     */
    void onUserLeave(int uid, int reason);

    void destroyEngine(int res);
}
