package com.talriro.video.scc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.video.base.entity.AudioVideoTransformDO;
import com.talriro.video.base.entity.CallDOTools;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.base.entity.CallMessageDO;
import com.talriro.video.base.entity.WYAVServerConfig;
import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.base.entity.WYAVUserStatus;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.notify.VideoCloseNotify;
import com.talriro.video.base.notify.VideoInfoNotify;
import com.talriro.video.base.notify.VideoPagePopNotify;
import com.talriro.video.base.notify.VideoRefuseNotify;
import com.talriro.video.base.task.video.VideoAcceptTask;
import com.talriro.video.base.task.video.WYAVBlock;
import com.talriro.video.base.task.video.WYAVCompleteBlock;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.base.tool.WYAVInfoManager;
import com.talriro.video.base.tool.WYVideoAudioUtils;
import com.talriro.video.base.trace.TraceManagerBridge;
import com.talriro.video.scc.delegate.WYAVAudioDevicesRoutingDelegate;
import com.talriro.video.scc.delegate.WYAVChatAudioDelegate;
import com.talriro.video.scc.delegate.WYAVChatEngineDelegate;
import com.talriro.video.scc.delegate.WYAVChatHeadsetDelegate;
import com.talriro.video.scc.delegate.WYAVChatMediaRecvErrorDelegate;
import com.talriro.video.scc.delegate.WYAVChatMediaStatsDelegate;
import com.talriro.video.scc.delegate.WYAVChatNetQualityDelegate;
import com.talriro.video.scc.delegate.WYAVChatNetQualityOriginDelegate;
import com.talriro.video.scc.delegate.WYAVChatOperationDelegate;
import com.talriro.video.scc.delegate.WYAVChatTelRejectDelegate;
import com.talriro.video.scc.delegate.WYAVChatVideoDelegate;
import com.talriro.video.scc.delegate.WYAVChatVideoFrameDelegate;
import com.talriro.video.scc.delegate.WYAVChatVoiceDelegate;
import com.talriro.video.scc.delegate.WYAVDeviceStateDelegate;
import com.talriro.video.scc.entity.WYAVChatEndReason;
import com.talriro.video.scc.entity.WYAVChatHangupReason;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVChatStatus;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.entity.WYAVOption;
import com.talriro.video.scc.entity.WYVideoRenderMode;
import com.talriro.video.scc.tool.EChatDisconManager;
import com.talriro.video.scc.tool.PhoneStateManager;
import com.talriro.video.scc.tool.WYMediaReceiverErrorWatcher;
import com.talriro.video.scc.ui.WYSccVideoLayout;
import com.talriro.video.scc.videotask.WYAVGetExistVideoInfoBlock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tb.sccengine.scc.ISccEngineObserver;
import tb.sccengine.scc.SccEngine;

/**
 * The call engine: keeps the session of the one call at a time, asks the call server (through
 * WDVideoHandlerManager) to accept, refuse and end calls, runs the call's room in the scc engine, and
 * tells the registered delegates (WYAVChatEngineHelper) what happens; each step of a call is reported to
 * TraceManagerBridge. Answers are 0 for done and negative for refused.
 */
public class WYAVChatMgr extends WYAVChatEngine implements PhoneStateManager.IPhoneStateListener,
        EChatDisconManager.IEChatDisconListener {

    private static final String TAG = "videoDebugInfo";
    public static final int ERR_BUSY = -1;
    public static final int ERR_NO_CALL = -2;
    public static final int ERR_DATA = -3;
    public static final int ERR_ENGINE = -4;
    public static final int ERR_UNSUPPORTED = -5;

    private final WYAVChatEngineHelper helper = WYAVChatEngineHelper.getInstance();
    private final List<WYAVChatTelRejectDelegate> telRejectDelegates = new ArrayList<>();
    private Application mApplication;
    private String mAppKey;
    private String mResource;
    private int mSampleRate;
    private Map<String, String> mHalfwayInvitationActivityClass = new HashMap<>();
    private WYAVOption mOption = new WYAVOption();
    private WYAVChatSession mSession;
    private SccEngine mEngine;
    private WYAVChatMediaStatsObserver mStatsObserver;
    /** The video source of each member whose video runs, by engine uid. */
    private final Map<Integer, String> mVideoSources = new HashMap<>();

    WYAVChatMgr() {
    }

    // ---- set-up ----

    @Override
    public void init(Application application) {
        mApplication = application;
        mStatsObserver = new WYAVChatMediaStatsObserver();
        WYMediaReceiverErrorWatcher.getInstance().setIWYMediaDataErrorListener(helper::notifyMediaRecvError);
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public String getResource() {
        return mResource;
    }

    @Override
    public void setAppResource(String resource) {
        mResource = resource;
    }

    @Override
    public void setSampleRate(int rate) {
        mSampleRate = rate;
    }

    @Override
    public void setHalfwayInvitationActivityClass(Map<String, String> map) {
        mHalfwayInvitationActivityClass = map == null ? new HashMap<String, String>() : map;
    }

    @Override
    public Map<String, String> getHalfwayInvitationActivityClass() {
        return mHalfwayInvitationActivityClass;
    }

    @Override
    public void appSupplementaryLog(String log) {
        VideoLog.log(TAG, "appSupplementaryLog " + log);
    }

    // ---- state ----

    @Override
    public boolean isIdle() {
        return mStatus == CallStatus.eCallIdle;
    }

    @Override
    public WYAVChatSession getmSession() {
        return mSession;
    }

    @Override
    public WYAVOption getWYAVOption() {
        return mOption;
    }

    // ---- calls out ----

    /** The server made the one-to-one call (createCall's answer); the caller waits in its room. */
    @Override
    public int sponsorChatSuccess(JSONObject jsonObject, String recordName, String sessionId) {
        return startOwnCall(jsonObject, "voice".equals(recordName) ? WYAVChatType.AUDIO : WYAVChatType.VIDEO,
                WYAVChatRoomType.P2P, sessionId);
    }

    /** The server made the group call (createGroupCall's answer); the caller waits in its room. */
    @Override
    public int sponsorMultiChatSuccess(JSONObject jsonObject, String recordName, String sessionId) {
        return startOwnCall(jsonObject, "voice".equals(recordName) ? WYAVChatType.AUDIO : WYAVChatType.VIDEO,
                WYAVChatRoomType.MULTI, sessionId);
    }

    private int startOwnCall(JSONObject json, WYAVChatType type, WYAVChatRoomType roomType, String receiverId) {
        if (!isIdle()) {
            return createFailed(json, ERR_BUSY);
        }
        VideoInfoNotify info = roomOf(json);
        if (info == null) {
            return createFailed(json, ERR_DATA);
        }
        String self = WDVideoHandlerManager.getInstance().getCurrentUserId();
        mSession = newSession(info.roomId, info.bizId, info.bizType, info.subBizType, info.provider, info.enterInfo,
                info.serverConfig, info.memberInfos, type, roomType, self);
        mSession.setSid(info.rid);
        mSession.setReseiveId(receiverId);
        mSession.setRemoteUser(member(receiverId));
        mSession.setChatStatus(WYAVChatStatus.WAITING);
        mStatus = CallStatus.eCallWait;
        traceCall(trace()::createCall_suc);
        return joinRoom();
    }

    /** The call the server made can't be taken here (busy, no room): reported as failed with the code. */
    private static int createFailed(JSONObject json, int code) {
        trace().createCall_fail(json.optString("bizId"), json.optString("bizType"), json.optString("subBizType"), String.valueOf(code));
        return code;
    }

    /** The server let this user into a running group call (joinCall's answer). */
    @Override
    public int enterExistVideoBySubTypeSuccess(WYAVOption wyavOption, CallMemberDO callMemberDO, JSONObject json) {
        if (!isIdle()) {
            return ERR_BUSY;
        }
        VideoInfoNotify info = roomOf(json);
        if (info == null) {
            return ERR_DATA;
        }
        if (wyavOption != null) {
            mOption = wyavOption;
        }
        String sponsor = json.optString("sid", null);
        mSession = newSession(info.roomId, info.bizId, info.bizType, info.subBizType, info.provider, info.enterInfo,
                info.serverConfig, info.memberInfos, "voice".equals(json.optString("model")) ? WYAVChatType.AUDIO : WYAVChatType.VIDEO,
                WYAVChatRoomType.MULTI, sponsor);
        if (callMemberDO != null) {
            WYAVUserInfo self = mSession.getLocalUser();
            self.name = TextUtils.isEmpty(callMemberDO.name) ? self.name : callMemberDO.name;
            self.photo = TextUtils.isEmpty(callMemberDO.photo) ? self.photo : callMemberDO.photo;
        }
        mSession.setSid(info.rid);
        mSession.setChatStatus(WYAVChatStatus.TALKING);
        mStatus = CallStatus.eCallEnter;
        return joinRoom();
    }

    @Override
    public int enterExistVideoByRoomId(WYAVOption wyavOption, long roomId, CallMemberDO callMemberDO, WYAVCompleteBlock cb) {
        return enterExistVideoByRoomId(null, wyavOption, roomId, callMemberDO, cb);
    }

    /** Asks the server into the running call of this room, then joins it. */
    @Override
    public int enterExistVideoByRoomId(Activity context, final WYAVOption wyavOption, long roomId, final CallMemberDO callMemberDO,
                                       final WYAVCompleteBlock cb) {
        if (!isIdle()) {
            return ERR_BUSY;
        }
        WDVideoHandlerManager.getInstance().joinCallByRoomId(roomId, new Answer() {
            @Override
            void ok(JSONObject json) {
                if (enterExistVideoBySubTypeSuccess(wyavOption, callMemberDO, json) != 0) {
                    failed(json.optString("msg", "加入视频失败"));
                } else if (cb != null) {
                    cb.onSuccess(json);
                }
            }

            @Override
            void failed(String msg) {
                if (cb != null) {
                    cb.onException(new Exception(msg));
                }
            }
        });
        return 0;
    }

    @Override
    public int enterExistVideoBySubType(WYAVOption wyavOption, String subType, String channelName, String recordID, CallMemberDO callMemberDO, WYAVCompleteBlock cb) {
        return enterExistVideoBySubType(null, wyavOption, subType, channelName, recordID, callMemberDO, cb);
    }

    /** Not offered: the bridge joins by business with EnterVideoWithSubTypeTask and enterExistVideoBySubTypeSuccess. */
    @Override
    public int enterExistVideoBySubType(Activity context, WYAVOption wyavOption, String subType, String channelName, String recordID, CallMemberDO callMemberDO, WYAVCompleteBlock cb) {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int sponsorChat(WYAVChatRoomType roomType, String account, String sessionId, String channelName, String customInfo, String customInforBeforeOverTime, WYAVChatType type, List<CallMemberDO> clickMemberArray, WYAVBlock cb) {
        return sponsorChat(null, roomType, account, sessionId, channelName, customInfo, customInforBeforeOverTime, type, clickMemberArray, cb);
    }

    /** Not offered: calls are made through WYAVSccBridgeMgr (the invitation tasks and sponsor*ChatSuccess). */
    @Override
    public int sponsorChat(Activity context, WYAVChatRoomType roomType, String account, String sessionId, String channelName, String customInfo, String customInforBeforeOverTime, WYAVChatType type, List<CallMemberDO> clickMemberArray, WYAVBlock cb) {
        return ERR_UNSUPPORTED;
    }

    /** Not offered: the running call of a business is found by joining it (EnterVideoWithSubTypeTask). */
    @Override
    public void getExistVideoInfo(String sessionId, String sponsorAccId, String channelName, WYAVGetExistVideoInfoBlock cb) {
        if (cb != null) {
            cb.onException("不支持");
        }
    }

    /** Invites more members into the running call; their views are made when the server agrees. */
    @Override
    public int halfwayInvite(Activity context, String account, String sessionId, String channelName, String customInfo,
                             String recordName, final List<CallMemberDO> clickMemberArray, final WYAVBlock cb) {
        if (isIdle() || mSession == null) {
            return ERR_NO_CALL;
        }
        WDVideoHandlerManager.getInstance().createHalfwayInvitation(CallDOTools.creatHalfwayInvitationDO(
                WDVideoHandlerManager.getInstance().getCurrentUserId(), account, account, mSession.getProvider(),
                mSession.getBizId(), mSession.getBizType(), mSession.getSubBizType(), recordName, mSession.getRoomId(),
                clickMemberArray), new Answer() {
            @Override
            void ok(JSONObject json) {
                ArrayList<WYAVUserInfo> invited = new ArrayList<>();
                for (CallMemberDO m : clickMemberArray) {
                    WYAVUserInfo user = new WYAVUserInfo();
                    user.uid = m.uid;
                    user.name = m.name;
                    user.photo = m.photo;
                    user.role = m.role;
                    user.status = WYAVUserStatus.INVITED;
                    if (!mSession.getParticipantsList().contains(user)) {
                        mSession.getParticipantsList().add(user);
                        mSession.getInviteUserList().add(user);
                        invited.add(user);
                    }
                }
                mSession.setHalfwayInviteList(invited);
                WYAVViewControl.getInstance().halfwayInvite();
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            void failed(String msg) {
                if (cb != null) {
                    cb.onException(msg);
                }
            }
        });
        return 0;
    }

    // ---- calls in ----

    /** An invitation (7100) arrived: the session rings until it is accepted, refused or closed. */
    public int receiveInvitation(VideoPagePopNotify notify) {
        if (!isIdle()) {
            trace().receiveInvitation_onVideo(notify.bizId, notify.roomId, notify.bizType, notify.subBizType);
            WDVideoHandlerManager.getInstance().rejectCall(CallDOTools.creatRejectCallDO(notify.roomId, "busy", null), log("rejectCall busy"));
            return ERR_BUSY;
        }
        String sponsor = notify.sid == null ? null : notify.sid.split("/")[0];
        mSession = newSession(notify.roomId, notify.bizId, notify.bizType, notify.subBizType, notify.provider, notify.enterInfo,
                notify.serverConfig, notify.memberInfos, "voice".equals(notify.model) ? WYAVChatType.AUDIO : WYAVChatType.VIDEO,
                "MULTI".equals(notify.roomType) ? WYAVChatRoomType.MULTI : WYAVChatRoomType.P2P, sponsor);
        mSession.setSid(notify.rid);
        mSession.setInviter(mSession.getSponsor());
        mSession.setRemoteUser(mSession.getSponsor());
        mSession.setInviteReceiveTime(System.currentTimeMillis());
        mSession.setChatStatus(WYAVChatStatus.INCOMING);
        mStatus = CallStatus.eCallIncoming;
        registerListeners();
        traceCall(trace()::receiveInvitation_suc);
        return 0;
    }

    @Override
    public int accept(WYAVOption option, WYAVBlock cb) {
        return accept(null, option, null, cb);
    }

    @Override
    public int accept(WYAVOption option, CallMemberDO callMemberDO, WYAVBlock block) {
        return accept(null, option, callMemberDO, block);
    }

    @Override
    public int accept(Activity activity, WYAVOption option, WYAVBlock cb) {
        return accept(activity, option, null, cb);
    }

    /** Accepts the ringing call at the server, then joins its room. */
    @Override
    public int accept(Activity activity, WYAVOption option, CallMemberDO callMemberDO, final WYAVBlock block) {
        if (mStatus != CallStatus.eCallIncoming) {
            return ERR_NO_CALL;
        }
        if (option != null) {
            mOption = option;
        }
        mStatus = CallStatus.eCallEnter;
        final WYAVChatSession session = mSession;
        // VideoAcceptTask's parameters land positionally in AcceptCallDO(sid, rid, roomId, action, roomInfo, provider)
        new VideoAcceptTask(new WeakReference<Context>(activity),
                WDVideoHandlerManager.getInstance().getCurrentUserId() + "/" + WYAVInfoManager.getInstance().getAppResource(),
                session.getSid(), session.getProvider(), session.getRoomId(), null, new WYAVCompleteBlock() {
            @Override
            public void onSuccess(JSONObject result) {
                if (session != mSession || mStatus != CallStatus.eCallEnter) {
                    return;
                }
                traceCall(trace()::acceptCall_suc);
                session.setChatStatus(WYAVChatStatus.TALKING);
                int joined = joinRoom();
                if (block != null) {
                    if (joined == 0) {
                        block.onSuccess();
                    } else {
                        block.onException("加入视频失败");
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                trace().acceptCall_error(session.getBizId(), session.getRoomId(), session.getBizType(), session.getSubBizType(), e.getMessage());
                if (session == mSession) {
                    endSession(WYAVChatEndReason.ERRORDEFAULT, e.getMessage(), false, 0);
                }
                if (block != null) {
                    block.onException(e.getMessage());
                }
            }
        });
        return 0;
    }

    @Override
    public int refuse() {
        return refuseCall("refuse", WYAVChatEndReason.REFUSE);
    }

    @Override
    public void refuse(long time) {
        refuse();
    }

    @Override
    public void timeoutRefuse() {
        refuseCall("timeout", WYAVChatEndReason.TIMEOUT);
    }

    private int refuseCall(String action, WYAVChatEndReason reason) {
        if (mStatus != CallStatus.eCallIncoming) {
            return ERR_NO_CALL;
        }
        if (reason == WYAVChatEndReason.TIMEOUT) {
            traceCall(trace()::timeOutRefuse);
        } else {
            traceCall(trace()::refuseInvitation);
        }
        WDVideoHandlerManager.getInstance().rejectCall(CallDOTools.creatRejectCallDO(mSession.getRoomId(), action, null), log("rejectCall"));
        endSession(reason, null, false, 0);
        return 0;
    }

    /** The other side closed the room (7103). */
    public void onRemoteClose(VideoCloseNotify notify) {
        if (isIdle() || mSession.getRoomId() != notify.roomId) {
            return;
        }
        boolean talking = mStatus == CallStatus.eCallEstablish;
        if (talking) {
            trace().receiveCloseVideo(notify.msg);
        } else {
            traceCall(trace()::receiveCloseInvitation);
        }
        endSession(talking ? WYAVChatEndReason.REMOTE_HANGUP : WYAVChatEndReason.REMOTE_CANCEL, notify.msg, talking, 0);
    }

    /** A member refused (7104): a one-to-one call ends, a group call goes on without that member. */
    public void onRemoteRefuse(VideoRefuseNotify notify) {
        if (isIdle() || mSession.getRoomId() != notify.roomId) {
            return;
        }
        WYAVUserInfo user = member(notify.jid);
        if (user != null) {
            user.status = WYAVUserStatus.REFUSED;
            mSession.getInviteUserList().remove(user);
        }
        helper.notifyUserRefusedInvitation(user, notify.msg);
        if (mSession.getRoomType() == WYAVChatRoomType.P2P) {
            endSession(WYAVChatEndReason.REMOTE_REFUSE, notify.msg, false, 0);
        }
    }

    /** The call switched between video and voice (7601). */
    public void onTransformModel(String model) {
        if (isIdle()) {
            return;
        }
        WYAVChatType type = "voice".equals(model) ? WYAVChatType.AUDIO : WYAVChatType.VIDEO;
        applyChatType(type);
    }

    /** A message for the members of the call (7501). */
    public void onVideoMessage(String message) {
        if (!isIdle()) {
            helper.notifyReceiveVideoMessage(message);
        }
    }

    // ---- ending ----

    @Override
    public int hangup(WYAVChatHangupReason type) {
        return hangup(null, type, null);
    }

    /** Ends the call at the server and leaves its room; completeBlock gets the server's answer. */
    @Override
    public int hangup(Activity activity, WYAVChatHangupReason type, final WYAVCompleteBlock completeBlock) {
        if (isIdle()) {
            return ERR_NO_CALL;
        }
        if (mStatus == CallStatus.eCallIncoming) {
            return refuse();
        }
        boolean talking = mStatus == CallStatus.eCallEstablish;
        endAtServer(talking ? "hangup" : "cancel", type == null ? null : type.name(), completeBlock);
        endSession(talking ? WYAVChatEndReason.HANGUP : WYAVChatEndReason.CANCEL, null, talking, 0);
        return 0;
    }

    @Override
    public int cancel() {
        if (mStatus != CallStatus.eCallWait) {
            return ERR_NO_CALL;
        }
        endAtServer("cancel", null, null);
        endSession(WYAVChatEndReason.CANCEL, null, false, 0);
        return 0;
    }

    @Override
    public int timeoutCancel(String channelName) {
        if (mStatus != CallStatus.eCallWait) {
            return ERR_NO_CALL;
        }
        endAtServer("timeout", channelName, null);
        endSession(WYAVChatEndReason.TIMEOUT, "对方无应答", false, 0);
        return 0;
    }

    private void endAtServer(String action, String msg, final WYAVCompleteBlock block) {
        if ("hangup".equals(action)) {
            trace().endCall(msg);
        } else if ("cancel".equals(action)) {
            traceCall(trace()::cancelInvitation);
        } else {
            traceCall(trace()::timeOutCancel);
        }
        WDVideoHandlerManager.getInstance().endCall(CallDOTools.creatEndCallDO(mSession.getRoomId(), action, msg), new Answer() {
            @Override
            void ok(JSONObject json) {
                if (block != null) {
                    block.onSuccess(json);
                }
            }

            @Override
            void failed(String reason) {
                if (block != null) {
                    block.onException(new Exception(reason));
                }
            }
        });
    }

    private static final int NOTIFY_PHONE = 1;
    private static final int NOTIFY_ECHAT = 2;

    /**
     * Ends the call here: the room is left, the session keeps why, and the delegates hear it
     * (chatDidEnd) through the close notify that fits (invitation, video, phone call, IM).
     */
    private void endSession(WYAVChatEndReason reason, String msg, boolean talking, int notify) {
        WYAVChatSession session = mSession;
        if (session == null || isIdle()) {
            return;
        }
        session.setEndReason(reason);
        session.setEndReasonMsg(msg);
        session.setEndTime(System.currentTimeMillis());
        session.setChatStatus(WYAVChatStatus.END);
        mStatus = CallStatus.eCallIdle;
        mVideoSources.clear();
        unRegisterListeners();
        destroyEngine();
        if (notify == NOTIFY_PHONE) {
            helper.notifySystemPhoneStart(session);
        } else if (notify == NOTIFY_ECHAT) {
            helper.notifyCloseVideoByEChat(session);
        } else if (talking) {
            helper.notifyCloseVideo(session);
        } else {
            helper.notifyCloseInvitation(session);
        }
        session.destorySession();
    }

    // ---- the engine ----

    @Override
    public boolean createEngine() {
        if (mEngine == null) {
            mEngine = new SccEngine(mApplication, new EngineObserver());
            mEngine.setMediaStatsObserver(mStatsObserver);
            trace().createEngine_suc();
        }
        if (mSession != null) {
            mSession.setSccEngineCreate(true);
        }
        return true;
    }

    @Override
    public int destroyEngine() {
        if (mEngine == null) {
            return ERR_ENGINE;
        }
        mEngine.destroy();
        mEngine = null;
        trace().leaveRoom();
        return 0;
    }

    private int joinRoom() {
        registerListeners();
        createEngine();
        String roomKey = mSession.getRoomKey();
        int result = mEngine.joinRoom(TextUtils.isEmpty(roomKey) ? String.valueOf(mSession.getRoomId()) : roomKey,
                mSession.getLocalUser().uid);
        if (result != 0) {
            trace().joinRoom_error(String.valueOf(result));
            helper.notifyInitializeFailed(result);
            endSession(WYAVChatEndReason.ERRORDEFAULT, "加入房间失败", false, 0);
            return ERR_ENGINE;
        }
        trace().joinRoom_suc();
        helper.notifyChatIsConnecting();
        return 0;
    }

    /** Engine events, turned into the session's state and the delegates' callbacks. */
    private class EngineObserver extends ISccEngineObserver {
        @Override
        public void onJoinRoom(int result, int uid) {
            if (mSession == null || isIdle()) {
                return;
            }
            if (result != 0) {
                trace().onJoinRoom_error(String.valueOf(result));
                helper.notifyChatConnectFailed(result);
                return;
            }
            trace().onJoinRoom_suc();
            WYAVUserInfo self = mSession.getLocalUser();
            self.tbUid = uid;
            self.status = WYAVUserStatus.JOINED;
            mEngine.startAudio();
            self.isAudioStart = true;
            if (mSession.getChatType() == WYAVChatType.VIDEO) {
                mEngine.startVideo();
                self.isVideoStart = true;
            }
            if (mStatus == CallStatus.eCallEnter) {
                established();
            }
            helper.notifyChatConnected(uid);
        }

        @Override
        public void onUserJoined(int uid, String userId) {
            if (mSession == null || isIdle()) {
                return;
            }
            trace().onUserJoin();
            WYAVUserInfo user = member(userId);
            if (user == null) {
                user = new WYAVUserInfo();
                user.uid = userId;
                user.name = userId;
                mSession.getParticipantsList().add(user);
            }
            user.tbUid = uid;
            user.status = WYAVUserStatus.JOINED;
            mSession.getInviteUserList().remove(user);
            mSession.getOtherUidMap().put(uid, user);
            if (mStatus == CallStatus.eCallWait) {
                established();
            }
            helper.notifyUserJoined(uid, userId, user);
        }

        @Override
        public void onUserLeft(int uid, int reason) {
            if (mSession == null || isIdle()) {
                return;
            }
            WYAVUserInfo user = mSession.getOtherUidMap().remove(uid);
            if (user == null) {
                return;
            }
            user.status = WYAVUserStatus.LEFT;
            trace().onUserLeave(uid, reason);
            helper.notifyUserLeft(uid, user);
            if (mSession.getRoomType() == WYAVChatRoomType.P2P) {
                endAtServer("hangup", "对方已挂断", null);
                endSession(WYAVChatEndReason.REMOTE_HANGUP, "对方已挂断", true, 0);
            }
        }

        @Override
        public void onUserVideoStart(int uid, String sourceId) {
            WYAVUserInfo user = joined(uid);
            if (user != null) {
                user.isVideoStart = true;
                mVideoSources.put(uid, sourceId);
                helper.notifyUserVideoStart(uid, sourceId, user);
            }
        }

        @Override
        public void onUserVideoStop(int uid, String sourceId) {
            WYAVUserInfo user = joined(uid);
            if (user != null) {
                user.isVideoStart = false;
                mVideoSources.remove(uid);
                helper.notifyUserVideoStop(uid, sourceId, user);
            }
        }

        @Override
        public void onUserAudioStart(int uid) {
            WYAVUserInfo user = joined(uid);
            if (user != null) {
                user.isAudioStart = true;
                helper.notifyUserAudioStart(uid, user);
            }
        }

        @Override
        public void onUserAudioStop(int uid) {
            WYAVUserInfo user = joined(uid);
            if (user != null) {
                user.isAudioStart = false;
                helper.notifyUserAudioStop(uid, user);
            }
        }

        @Override
        public void onAudioVolume(int uid, int volume) {
            if (mSession == null || isIdle()) {
                return;
            }
            if (uid == mSession.getLocalUser().tbUid) {
                helper.notifyLocalRecordVolume(volume);
            } else if (joined(uid) != null) {
                helper.notifyUserAudioVolume(uid, volume, joined(uid));
            }
        }

        private WYAVUserInfo joined(int uid) {
            return mSession == null || isIdle() ? null : mSession.getOtherUidMap().get(uid);
        }
    }

    /** Someone answered: the call is on and its clock runs. */
    private void established() {
        long now = System.currentTimeMillis();
        mStatus = CallStatus.eCallEstablish;
        mSession.setConnectedTime(now);
        mSession.setChroVoiceTime(now);
        mSession.setChatStatus(WYAVChatStatus.TALKING);
    }

    @Override
    public int startPreview(int ch) {
        return mEngine == null ? ERR_ENGINE : mEngine.startVideo();
    }

    @Override
    public int startPreview(String account, int ch) {
        return startPreview(ch);
    }

    @Override
    public int stopPreview() {
        return mEngine == null ? ERR_ENGINE : mEngine.stopVideo();
    }

    @Override
    public int stopPreview(String account) {
        return stopPreview();
    }

    @Override
    public int openLocalCamera(boolean resume) {
        return startPreview(0);
    }

    @Override
    public void startAudio() {
        if (mEngine != null) {
            mEngine.muteLocalAudio(false);
        }
    }

    @Override
    public void stopAudio() {
        if (mEngine != null) {
            mEngine.muteLocalAudio(true);
        }
    }

    @Override
    public int controlLocalAudio(boolean muteIsTrue) {
        return mEngine == null ? ERR_ENGINE : mEngine.muteLocalAudio(muteIsTrue);
    }

    @Override
    public int switchCamera() {
        return mEngine == null ? ERR_ENGINE : mEngine.switchCamera();
    }

    @Override
    public int setLoudspeakerStatus(boolean isSpeaker) {
        WYVideoAudioUtils.setSpeakerphoneOn(isSpeaker, mApplication);
        return 0;
    }

    @Override
    public void bindLocalVideo(ViewGroup surfaceView, int ch, WYVideoRenderMode mode) {
        if (mEngine != null) {
            mEngine.setupLocalVideo(surfaceView);
        }
    }

    @Override
    public void unbindLocalVideo(ViewGroup mSurfaceView) {
        if (mEngine != null) {
            mEngine.removeVideo(mSurfaceView);
        }
    }

    @Override
    public void bindRemoteVideo(ViewGroup surfaceView, int uid, String playUrl, WYVideoRenderMode mode) {
        if (mEngine != null) {
            mEngine.setupRemoteVideo(surfaceView, uid, playUrl);
        }
    }

    @Override
    public void unbindRemoteVideo(ViewGroup surfaceView, int uid, String playUrl) {
        if (mEngine != null) {
            mEngine.removeVideo(surfaceView);
        }
    }

    @Override
    public int addOrUpdatePreviewCanvas(ViewGroup surfaceView, WYVideoRenderMode renderMode) {
        return mEngine == null ? ERR_ENGINE : mEngine.setupLocalVideo(surfaceView);
    }

    @Override
    public int addOrUpdatePreviewCanvas(ViewGroup surfaceView, String account, WYVideoRenderMode renderMode) {
        return addOrUpdatePreviewCanvas(surfaceView, renderMode);
    }

    @Override
    public int removePreviewCanvas(ViewGroup surfaceView) {
        return mEngine == null ? ERR_ENGINE : mEngine.removeVideo(surfaceView);
    }

    @Override
    public int controlRemoteVideo(String userAccId, boolean enable) {
        WYAVViewControl.getInstance().controlRemoteVideo(userAccId, enable);
        return 0;
    }

    /** The engine has no snapshot, recording or dump. */
    @Override
    public int snapshot(String account, String filePath) {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int startAudioRecording(String path, String channel, int index) {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int stopAudioRecording(String path) {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int startAudioDump(String path, long length) {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int stopAudioDump() {
        return ERR_UNSUPPORTED;
    }

    /** The cameras, by index: "front", "back". */
    @Override
    public int getDevicesCount() {
        return cameras().length;
    }

    @Override
    public int getDeviceInfo(int index, StringBuffer devName, StringBuffer devGuid) {
        String[] cameras = cameras();
        if (index < 0 || index >= cameras.length) {
            return ERR_DATA;
        }
        devName.append(cameras[index]);
        devGuid.append(index);
        return 0;
    }

    @Override
    public int getDevice(StringBuffer outDeviceId, String defaultDeviceId) {
        outDeviceId.append(defaultDeviceId == null ? "0" : defaultDeviceId);
        return 0;
    }

    @Override
    public int setDevice(String deviceId, String defaultDeviceId) {
        return 0;
    }

    private String[] cameras() {
        return new String[]{"front", "back"};
    }

    // ---- the views (WYAVViewControl) ----

    /**
     * The call screen is up: the participant views are made, and what the room already has (this
     * user connected, members joined with their video) is bound to them.
     */
    @Override
    public int videoOnline() {
        if (isIdle()) {
            return ERR_NO_CALL;
        }
        WYAVViewControl views = WYAVViewControl.getInstance();
        views.startVideo();
        if (mSession.getLocalUser().status == WYAVUserStatus.JOINED) {
            views.didChatConnected(mSession.getLocalUser().tbUid);
            for (Map.Entry<Integer, WYAVUserInfo> e : new HashMap<>(mSession.getOtherUidMap()).entrySet()) {
                views.didUserJoined(e.getKey(), e.getValue().uid, e.getValue());
                if (mVideoSources.containsKey(e.getKey())) {
                    views.userVideoStart(e.getKey(), mVideoSources.get(e.getKey()), e.getValue());
                }
            }
        }
        return 0;
    }

    @Override
    public WYSccVideoLayout getVideoView() {
        return WYAVViewControl.getInstance().getUserViewsContainer();
    }

    @Override
    public void releaseResource() {
        WYAVViewControl.getInstance().releaseResource();
    }

    @Override
    public void releaseSmallWindow() {
        WYAVViewControl.getInstance().releaseSmallWindow();
    }

    @Override
    public int changeToFloatWindow(Intent floatWindow) {
        return changeToFloatWindow(floatWindow, null, null);
    }

    @Override
    public int changeToFloatWindow(Intent floatWindow, View view) {
        return changeToFloatWindow(floatWindow, view, null);
    }

    @Override
    public int changeToFloatWindow(Intent floatWindow, View view, WindowManager.LayoutParams params) {
        if (isIdle()) {
            return ERR_NO_CALL;
        }
        WYAVViewControl.getInstance().showFloatWindow(floatWindow, view, params);
        return 0;
    }

    @Override
    public int replaceToFloatWindow(View frameLayout) {
        WYAVViewControl.getInstance().replaceFloatWindow(frameLayout);
        return 0;
    }

    @Override
    public int replaceToFloatWindow(View frameLayout, Intent floatWindow) {
        WYAVViewControl.getInstance().replaceFloatWindow(frameLayout, floatWindow);
        return 0;
    }

    @Override
    public int replaceToFloatWindow(View frameLayout, WindowManager.LayoutParams params, Intent floatWindow) {
        WYAVViewControl.getInstance().replaceFloatWindow(frameLayout, params, floatWindow);
        return 0;
    }

    // ---- messages and the switch between video and voice ----

    @Override
    public void sendVideoMessage(CallMessageDO.CallMessageEnum type, CallMessageDO.CallMessageNoticeEnum noticeEnum) {
        if (isIdle()) {
            return;
        }
        CallMessageDO message = new CallMessageDO();
        message.roomId = mSession.getRoomId();
        message.type = type.name();
        message.notice = noticeEnum.name();
        WDVideoHandlerManager.getInstance().sendCallMessage(message, log("sendCallMessage"));
    }

    @Override
    public void audioVideoTransform(final WYAVChatType type, final WYAVBlock block) {
        if (isIdle()) {
            if (block != null) {
                block.onException("没有通话");
            }
            return;
        }
        AudioVideoTransformDO transform = new AudioVideoTransformDO();
        transform.roomId = mSession.getRoomId();
        transform.model = type == WYAVChatType.AUDIO ? "voice" : "video";
        WDVideoHandlerManager.getInstance().audioVideoTransform(transform, new Answer() {
            @Override
            void ok(JSONObject json) {
                applyChatType(type);
                if (block != null) {
                    block.onSuccess();
                }
            }

            @Override
            void failed(String msg) {
                if (block != null) {
                    block.onException(msg);
                }
            }
        });
    }

    private void applyChatType(WYAVChatType type) {
        if (mSession.getChatType() == type) {
            return;
        }
        mSession.setChatType(type);
        if (mEngine != null) {
            if (type == WYAVChatType.AUDIO) {
                mEngine.stopVideo();
            } else {
                mEngine.startVideo();
            }
        }
        helper.transformModel(type);
    }

    // ---- phone and IM interruptions ----

    @Override
    public void registerListeners() {
        if (mApplication == null) {
            return;
        }
        PhoneStateManager.getInstance(mApplication).registerPhoneListener(this);
        EChatDisconManager.getInstance().registerEChatDisconListener(this);
    }

    @Override
    public void unRegisterListeners() {
        if (mApplication == null) {
            return;
        }
        PhoneStateManager.getInstance(mApplication).unregisterPhoneListener(this);
        EChatDisconManager.getInstance().unregisterEChatDisconListener(this);
    }

    /** A phone call was answered: a ringing call is refused, a running one ends. */
    @Override
    public void systemPhoneStart() {
        if (mStatus == CallStatus.eCallIncoming) {
            refuseCall("tel", WYAVChatEndReason.SYSTEM_PHONE);
            for (WYAVChatTelRejectDelegate delegate : new ArrayList<>(telRejectDelegates)) {
                delegate.didTelReject();
            }
        } else if (!isIdle()) {
            boolean talking = mStatus == CallStatus.eCallEstablish;
            endAtServer(talking ? "hangup" : "cancel", "tel", null);
            endSession(WYAVChatEndReason.SYSTEM_PHONE, null, talking, NOTIFY_PHONE);
        }
    }

    @Override
    public void systemPhoneEnd() {
    }

    @Override
    public void systemPhoneRing() {
    }

    /** The IM side closed the call: it ends here without asking the server. */
    @Override
    public void closeVideoByEChat() {
        if (!isIdle()) {
            endSession(WYAVChatEndReason.ECHAT_DISCONNECT, null, mStatus == CallStatus.eCallEstablish, NOTIFY_ECHAT);
        }
    }

    // ---- delegates (kept by WYAVChatEngineHelper) ----

    @Override
    public void setDelegate(WYAVChatEngineDelegate delegate) {
        helper.setDelegate(delegate);
    }

    @Override
    void setDelegateFirst(WYAVChatEngineDelegate delegate) {
        helper.setDelegateFirst(delegate);
    }

    @Override
    public void removeDelegate(WYAVChatEngineDelegate delegate) {
        helper.removeDelegate(delegate);
    }

    @Override
    public void setDeviceStateDelegate(WYAVDeviceStateDelegate observer) {
        helper.setDeviceStateDelegate(observer);
    }

    @Override
    public void removeDeviceStateDelegate(WYAVDeviceStateDelegate observer) {
        helper.removeVoiceDelegate(observer);
    }

    @Override
    public void setAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate observer) {
        helper.setAudioDevicesRoutingDelegate(observer);
    }

    @Override
    public void removeAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate observer) {
        helper.removeAudioDevicesRoutingDelegate(observer);
    }

    @Override
    public void setNetQualityOrginDelegate(WYAVChatNetQualityOriginDelegate delegate) {
        helper.setNetQualityOriginDelegate(delegate);
    }

    @Override
    public void removeNetQualityOriginDelegate(WYAVChatNetQualityOriginDelegate delegate) {
        helper.removeNetQualityOriginDelegate(delegate);
    }

    @Override
    public void setNetQualityDelegate(WYAVChatNetQualityDelegate delegate) {
        helper.setNetQualityDelegate(delegate);
    }

    @Override
    public void removeNetQualityDelegate(WYAVChatNetQualityDelegate delegate) {
        helper.removeNetQualityDelegate(delegate);
    }

    @Override
    public void setVideoFrameDelegate(WYAVChatVideoFrameDelegate delegate) {
        helper.setVideoFrameDelegate(delegate);
    }

    @Override
    public void removeVideoFrameDelegate(WYAVChatVideoFrameDelegate delegate) {
        helper.removeVideoFrameDelegate(delegate);
    }

    @Override
    public void setMediaRecvErrorDelegate(WYAVChatMediaRecvErrorDelegate delegate) {
        helper.setMediaRecvErrorDelegates(delegate);
    }

    @Override
    public void removeMediaRecvErrorDelegate(WYAVChatMediaRecvErrorDelegate delegate) {
        helper.removeMediaRecvErrorDelegates(delegate);
    }

    @Override
    public void setHeadsetDelegate(WYAVChatHeadsetDelegate delegate) {
        helper.setHeadsetDelegate(delegate);
    }

    @Override
    public void removeHeadsetDelegate(WYAVChatHeadsetDelegate delegate) {
        helper.removeHeadsetDelegate(delegate);
    }

    @Override
    public void setTelRejectDelegate(WYAVChatTelRejectDelegate delegate) {
        if (!telRejectDelegates.contains(delegate)) {
            telRejectDelegates.add(delegate);
        }
    }

    @Override
    public void removeTelRejectDelegate(WYAVChatTelRejectDelegate delegate) {
        telRejectDelegates.remove(delegate);
    }

    @Override
    public void setOperationDelegate(WYAVChatOperationDelegate delegate) {
        helper.setOperationDelegate(delegate);
    }

    @Override
    public void removeOperationDelegate(WYAVChatOperationDelegate delegate) {
        helper.removeOperationDelegate(delegate);
    }

    @Override
    public void setMediaStatsDelegate(WYAVChatMediaStatsDelegate delegate) {
        helper.setMediaStatsDelegate(delegate);
    }

    @Override
    public void removeMediaStatsDelegate(WYAVChatMediaStatsDelegate delegate) {
        helper.removeMediaStatsDelegate(delegate);
    }

    @Override
    public void setAudioDelegate(WYAVChatAudioDelegate delegate) {
        helper.setAudioDelegate(delegate);
    }

    @Override
    public void removeAudioDelegate(WYAVChatAudioDelegate delegate) {
        helper.removeAudioDelegate(delegate);
    }

    @Override
    public void setVideoDelegate(WYAVChatVideoDelegate delegate) {
        helper.setVideoDelegate(delegate);
    }

    @Override
    public void removeVideoDelegate(WYAVChatVideoDelegate delegate) {
        helper.removeVideoDelegate(delegate);
    }

    @Override
    public void setVoiceDelegate(WYAVChatVoiceDelegate delegate) {
        helper.setVoiceDelegate(delegate);
    }

    @Override
    public void removeVoiceDelegate(WYAVChatVoiceDelegate delegate) {
        helper.removeVoiceDelegate(delegate);
    }

    // ---- helpers ----

    /** A session of the room the server described; self is the logged-in user. */
    private WYAVChatSession newSession(long roomId, String bizId, String bizType, String subBizType, String provider,
                                       String enterInfo, String serverConfig, List<WYAVUserInfo> members,
                                       WYAVChatType type, WYAVChatRoomType roomType, String sponsorUid) {
        String self = WDVideoHandlerManager.getInstance().getCurrentUserId();
        WYAVChatSession session = new WYAVChatSession();
        session.setRoomId(roomId);
        session.setBizId(bizId);
        session.setBizType(bizType);
        session.setSubBizType(subBizType);
        session.setProvider(provider);
        session.setChatType(type);
        session.setRoomType(roomType);
        session.setSendUid(sponsorUid);
        JSONObject enter = parse(enterInfo);
        session.setRoomKey(enter == null ? null : enter.optString("roomKey", null));
        JSONObject config = parse(serverConfig);
        session.setServerConfig(config == null ? new WYAVServerConfig() : new WYAVServerConfig().parseFromJSON(config));
        if (members != null) {
            for (WYAVUserInfo user : members) {
                user.status = TextUtils.equals(user.uid, sponsorUid) ? WYAVUserStatus.JOINED : WYAVUserStatus.INVITED;
                session.getParticipantsList().add(user);
            }
        }
        mSession = session;
        WYAVUserInfo local = member(self);
        if (local == null) {
            local = new WYAVUserInfo();
            local.uid = self;
            local.name = self;
            session.getParticipantsList().add(local);
        }
        local.status = null;
        session.setLocalUser(local);
        WYAVUserInfo sponsor = member(sponsorUid);
        session.setSponsor(sponsor == null ? local : sponsor);
        for (WYAVUserInfo user : session.getParticipantsList()) {
            if (user != local && user != session.getSponsor()) {
                session.getInviteUserList().add(user);
            }
        }
        return session;
    }

    /** Where the call's steps are reported (TraceManagerBridge logs them and hands them to its delegate). */
    private static TraceManagerBridge trace() {
        return TraceManagerBridge.getInstance();
    }

    private interface CallStep {
        void report(String orderId, long roomId, String bizType, String subBizType);
    }

    /** Reports a step of the current call: its business (the order), room and business types. */
    private void traceCall(CallStep step) {
        step.report(mSession.getBizId(), mSession.getRoomId(), mSession.getBizType(), mSession.getSubBizType());
    }

    private WYAVUserInfo member(String uid) {
        if (mSession == null || uid == null) {
            return null;
        }
        for (WYAVUserInfo user : mSession.getParticipantsList()) {
            if (uid.equals(user.uid)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The room the server's answer describes, null when it names none. */
    private static VideoInfoNotify roomOf(JSONObject json) {
        VideoInfoNotify info = new VideoInfoNotify();
        try {
            info.parseJSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return info.roomId == 0 ? null : info;
    }

    /** A call server answer: ok with its JSON, or failed with the reason (a refusal's msg). */
    private abstract static class Answer implements WDCallBack {
        abstract void ok(JSONObject json);

        abstract void failed(String msg);

        @Override
        public void onSuccess(String response) {
            JSONObject json = parse(response);
            if (json == null) {
                failed("解析异常");
            } else if (!json.optBoolean("f", true)) {
                failed(json.optString("msg"));
            } else {
                ok(json);
            }
        }

        @Override
        public void onError(Throwable e) {
            failed("网络异常");
        }
    }

    private static WDCallBack log(final String what) {
        return new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                VideoLog.d(TAG, what + " ====> " + response);
            }

            @Override
            public void onError(Throwable e) {
                VideoLog.e(TAG, what + " ====> " + e.getMessage());
            }
        };
    }
}
