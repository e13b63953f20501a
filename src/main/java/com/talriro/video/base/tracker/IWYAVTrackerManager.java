/*
 * Names every tracking event of the video SDK as an abstract method with Object parameters, so
 * callers can pass any value. The subclass decides how each value is turned into text. The events
 * cover receiving and sending invitations, accepting, refusing and cancelling, entering an
 * existing call, audio and camera switches, the float window, engine creation, joining and leaving
 * the room, recording, failover and disconnects, phone interruptions, several scc engine results
 * and free debug logs. Callers reach the one shared implementation through getInstance.
 */
package com.talriro.video.base.tracker;

/**
 * The video SDK's tracking events. The shared instance is a TrackerManager, which sends each event
 * through VideoTracker.
 */
public abstract class IWYAVTrackerManager {

    /**
     * Created when this class is initialised, so TrackerManager's constructor runs inside that
     * step and would get null from getInstance.
     */
    private static final IWYAVTrackerManager INSTANCE = new TrackerManager();

    public static IWYAVTrackerManager getInstance() {
        return INSTANCE;
    }

    /**
     * method and arg0 are Objects, so a caller can pass any value and the subclass decides how to
     * render it.
     */
    public abstract void receiveVideoProtocol(Object method, Object arg0);

    public abstract void dispatchVideoMessage(Object roomId, Object videoType, Object notify);

    public abstract void checkSubBizType(Object roomId, Object provider, Object subBizType);

    public abstract void noVideoStatusImpl(Object roomId);

    public abstract void videoInvitation(Object roomId, Object provider);

    public abstract void noReceiveDelegateImpl(Object roomId);

    public abstract void noInvitationImpl(Object roomId);

    public abstract void videoBusy(Object roomId, Object videoRoomId);

    public abstract void videoBusyWithSameID(Object roomId, Object videoRoomId);

    public abstract void videoInvitationInit(Object roomId);

    public abstract void userRefusedInvitation(Object roomId, Object notifyRoomId, Object notifyMsg, Object notifyAction);

    public abstract void userCanceledInvitation(Object roomId, Object notifyRoomId, Object notifyMsg, Object notifyAction);

    public abstract void doRefuseInvitation(Object roomId);

    public abstract void acceptInvitation(Object roomId, Object uid, Object subBizId, Object subBizType);

    public abstract void acceptInvitationSuccess(Object roomId, Object bundle);

    public abstract void acceptInvitationFailure(Object roomId, Object e);

    public abstract void doEnterExistMidWay(Object WYAVCConst, Object WYAVCControlModel, Object jSONString);

    public abstract void doEnterExistVideo(Object roomId);

    /**
     * This overload and the one above differ only in arity, so Java picks one by the number of
     * Object arguments passed.
     */
    public abstract void doEnterExistVideo(Object provider, Object uid, Object jid);

    public abstract void enterExistVideoResult(Object roomId, Object result);

    /**
     * A call with one argument goes here, and a call with two goes to the overload above.
     */
    public abstract void enterExistVideoResult(Object e);

    public abstract void startAudio(Object roomId);

    public abstract void stopAudio(Object roomId);

    public abstract void operationLocalCamera(Object roomId, Object open);

    public abstract void changeToFloatWindow(Object roomId);

    /**
     * Seven Object parameters with no types to tell them apart, so the compiler accepts any order;
     * callers must keep this one.
     */
    public abstract void sendVideoInvitation(Object roomType, Object roomOwner, Object uuid, Object hosts, Object bizType,
                                     Object multi, Object mute);

    public abstract void sendVideoInvitationSuccess(Object roomId, Object result);

    public abstract void sendVideoInvitationFailure(Object e);

    /**
     * Eight positional Objects, including both bizType and bizType0, so the same care with order
     * applies.
     */
    public abstract void sendHalfwayVideoInvitation(Object roomId, Object provider, Object roomOwner, Object uuid, Object video_online, Object hosts,
                                           Object bizType, Object bizType0);

    public abstract void sendHalfwayVideoInvitationSuccess(Object roomId, Object json);

    public abstract void sendHalfwayVideoInvitationFailure(Object e);

    public abstract void doCancel(Object roomId);

    public abstract void timeoutCancel(Object roomId);

    public abstract void doHangup(Object roomId, Object provider, Object roomType);

    public abstract void enterVideo(Object roomId, Object notifyRoomId, Object roomOwner, Object uuid, Object video_online, Object hosts);

    public abstract void closeVideo(Object roomId, Object video_online, Object hosts);

    public abstract void refuseInvitation(Object roomId, Object notifyRoomId, Object jid, Object notifyMsg);

    public abstract void createEngine(Object retMessage, Object receiveId, Object subBizType);

    /**
     * Several of the scc and engine events below take the same trio of method or operation, error
     * message and actions.
     */
    public abstract void createDestroyEngine(Object operation, Object errorMessage, Object actions);

    public abstract void doSelfJoinRoom(Object roomId, Object videoRoomId, Object errorMessage, Object actions, Object videoRoomName);

    public abstract void doSelfJoinRoomException(Object roomId, Object e);

    public abstract void videoRecordStarted(Object roomId);

    public abstract void videoRecordStopped(Object roomId);

    public abstract void onSelfJoinResult(Object cause, Object tbRoomId, Object tbUid, Object result);

    public abstract void startRecord(Object json, Object result);

    public abstract void startRecordFailure(Object json, Object e);

    public abstract void onUserJoined(Object cause, Object tbUid, Object userDisplayName, Object userUserData);

    public abstract void onRoomFailover(Object cause, Object state);

    public abstract void onUserVideoStart(Object cause, Object tbUid, Object sourceID);

    public abstract void onUserVideoStop(Object cause, Object tbUid, Object sourceID);

    /**
     * Despite its name, it takes the same first values as sendVideoInvitation (roomType,
     * roomOwner, uuid, hosts) rather than a room id.
     */
    public abstract void onUserLeave(Object roomType, Object roomOwner, Object uuid, Object hosts);

    public abstract void doSelfLeaveRoom(Object roomId, Object result);

    public abstract void onSelfLeaved(Object cause, Object result);

    public abstract void onDisconnect(Object roomId, Object result);

    public abstract void systemPhoneRing(Object roomId, Object provider);

    public abstract void systemPhoneBusy(Object roomId, Object provider);

    public abstract void doctorJoinedTimeOut(Object provider, Object roomType);

    public abstract void echatDisconnect(Object roomType);

    public abstract void timeoutRefuse(Object provider);

    public abstract void specialException(Object method, Object msg);

    public abstract void deviceMgrKitResultCode(Object method, Object errorMessage, Object actions);

    public abstract void sccEngineAudioRecoding(Object method, Object errorMessage, Object actions);

    public abstract void sccEngineSnapshot(Object method, Object errorMessage, Object actions);

    public abstract void sccEngineStartPreview(Object method, Object errorMessage, Object actions);

    public abstract void sccEngineLoudspeakerStatus(Object method, Object msgError, Object actions);

    public abstract void sccEngineAudioDump(Object method, Object msgError, Object actions);

    public abstract void appSupplementaryLog(Object message, Object errorMessage);

    /**
     * The only method with a parameter that is not Object: msg must be a String.
     */
    public abstract void debugVideo(Object method, String msg, Object msgobject);
}
