/*
 * Turns video call lifecycle hooks into monitoring events. Each overriding method packs its
 * arguments into a new HashMap under fixed keys and adds a "msg" entry. It then passes that map,
 * with an event name, to monitor on the instance returned by VideoTracker.getInstance(). The class
 * has no fields, so calls share no state except that tracker instance, and they can happen in any
 * order. Keys follow argument position, not parameter names. Several related methods reuse one
 * event name and differ only in their msg text or key layout.
 */
package com.talriro.video.base.tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Every hook takes Object arguments, so any value, null included, is stored exactly as passed.
 * HashMap allows null values, so a null argument still produces its key, mapped to null, and is
 * not dropped.
 */
public class TrackerManager extends IWYAVTrackerManager{

    /**
     * Posts video_echat_handlemessage. The method argument goes under messageType and arg0 under
     * data, with no conversion.
     */
    @Override
    public void receiveVideoProtocol(Object method, Object arg0) {
        // Each call builds its own map, so fields from one event never carry over into the next
        // after the map is handed to monitor.
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到视频相关协议消息");
        params.put("messageType", method);
        params.put("data", arg0);
        VideoTracker.getInstance().monitor("video_echat_handlemessage", params);
    }

    /**
     * Posts video_receiveVideoMsg. videoType goes under notify.videoType and notify under
     * notify.toString.
     */
    @Override
    public void dispatchVideoMessage(Object roomId, Object videoType, Object notify) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "echat来消息");
        params.put("roomId", roomId);
        params.put("notify.videoType", videoType);
        // The key says toString, but the notify object itself is stored; no toString call happens
        // here.
        params.put("notify.toString", notify);
        VideoTracker.getInstance().monitor("video_receiveVideoMsg", params);
    }

    /**
     * Posts video_subbiztype with roomId, provider and a suffixed subBizType.
     */
    @Override
    public void checkSubBizType(Object roomId, Object provider, Object subBizType) {
        Map params = new HashMap();
        params.put("msg", "subBizType校验");
        params.put("roomId", roomId);
        params.put("provider", provider);
        // Concatenation turns subBizType into a String ending in "@", so this entry is never null.
        // A null argument becomes "null@", and a value of 3 becomes "3@".
        params.put("subBizType", subBizType + "@");
        VideoTracker.getInstance().monitor("video_subbiztype", params);
    }

    /**
     * Posts video_status_is_null. Only the roomId travels with the fixed description.
     */
    @Override
    public void noVideoStatusImpl(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "未设置当前是否在视频中的 回调监听");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_status_is_null", params);
    }

    /**
     * Posts video_invitation with the roomId and provider, both stored as given.
     */
    @Override
    public void videoInvitation(Object roomId, Object provider) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "来视频了，视频邀请");
        params.put("roomId", roomId);
        params.put("provider", provider);
        VideoTracker.getInstance().monitor("video_invitation", params);
    }

    /**
     * Posts video_receivedelegate_is_null. It carries only the roomId.
     */
    @Override
    public void noReceiveDelegateImpl(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "项目中未设置视频邀请的 回调监听");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_receivedelegate_is_null", params);
    }

    /**
     * Posts video_invitationvideo_is_null. It has the same single-key layout as the two hooks
     * above.
     */
    @Override
    public void noInvitationImpl(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "scc视频不存在 对应的InvitationVideo 回调监听");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_invitationvideo_is_null", params);
    }

    /**
     * Posts video_busy, with videoRoomId stored under busy_roomId.
     */
    @Override
    public void videoBusy(Object roomId, Object videoRoomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "视频中拒绝");
        params.put("roomId", roomId);
        params.put("busy_roomId", videoRoomId);
        VideoTracker.getInstance().monitor("video_busy", params);
    }

    /**
     * Uses the same event name and the same keys as videoBusy. Only the msg text tells the two
     * cases apart, so a consumer filtering on video_busy receives both.
     */
    @Override
    public void videoBusyWithSameID(Object roomId, Object videoRoomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到同样roomId的7100");
        params.put("roomId", roomId);
        params.put("busy_roomId", videoRoomId);
        VideoTracker.getInstance().monitor("video_busy", params);
    }

    /**
     * Posts video_invitationvideo_init with the roomId only.
     */
    @Override
    public void videoInvitationInit(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到Scc视频邀请,初始化WYAVChatSession");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_invitationvideo_init", params);
    }

    /**
     * Posts video_userRefused with four keys. refuseInvitation below posts the same event with a
     * different layout (jid instead of notify.action).
     */
    @Override
    public void userRefusedInvitation(Object roomId, Object notifyRoomId, Object notifyMsg, Object notifyAction) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方拒绝视频邀请");
        params.put("roomId", roomId);
        params.put("notify.roomId", notifyRoomId);
        params.put("notify.msg", notifyMsg);
        params.put("notify.action", notifyAction);
        VideoTracker.getInstance().monitor("video_userRefused", params);
    }

    /**
     * Has the same argument-to-key layout as userRefusedInvitation but its own event,
     * video_userCancel.
     */
    @Override
    public void userCanceledInvitation(Object roomId, Object notifyRoomId, Object notifyMsg, Object notifyAction) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方取消视频邀请");
        params.put("roomId", roomId);
        params.put("notify.roomId", notifyRoomId);
        params.put("notify.msg", notifyMsg);
        params.put("notify.action", notifyAction);
        VideoTracker.getInstance().monitor("video_userCancel", params);
    }

    /**
     * Posts video_refuse. This is a separate event from the video_userRefused events raised by the
     * two refusal-notification hooks.
     */
    @Override
    public void doRefuseInvitation(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "拒绝视频邀请");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_refuse", params);
    }

    /**
     * Stores uid under localUid, subBizId under receiveId and subBizType under provider. The key
     * names differ from the parameter names, so look at position when tracing a field.
     */
    @Override
    public void acceptInvitation(Object roomId, Object uid, Object subBizId, Object subBizType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "接受视频邀请");
        params.put("roomId", roomId);
        params.put("localUid", uid);
        params.put("receiveId", subBizId);
        params.put("provider", subBizType);
        VideoTracker.getInstance().monitor("video_accept", params);
    }

    /**
     * Shares video_acceptResult with acceptInvitationFailure; the two are told apart by msg and by
     * enterInfo versus exception.
     */
    @Override
    public void acceptInvitationSuccess(Object roomId, Object bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "接受请求成功");
        // Appending "" stores roomId as a String, so a null roomId arrives as "null". The failure
        // hook stores the raw object under the same key, so roomId's type on this event depends on
        // the outcome.
        params.put("roomId", roomId + "");
        params.put("enterInfo", bundle);
        VideoTracker.getInstance().monitor("video_acceptResult", params);
    }

    /**
     * Stores the failure object under exception, without unwrapping or formatting it.
     */
    @Override
    public void acceptInvitationFailure(Object roomId, Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "接受请求接口异常");
        params.put("roomId", roomId);
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_acceptResult", params);
    }

    /**
     * Posts video_enter_exist_mid_way with no roomId key. WYAVCConst goes under provider,
     * WYAVCControlModel under model and jSONString under existVideoInfo.
     */
    @Override
    public void doEnterExistMidWay(Object WYAVCConst, Object WYAVCControlModel, Object jSONString) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "外部 调用中途加入页面");
        params.put("provider", WYAVCConst);
        params.put("model", WYAVCControlModel);
        params.put("existVideoInfo", jSONString);
        VideoTracker.getInstance().monitor("video_enter_exist_mid_way", params);
    }

    /**
     * This overload and the three-argument one both post video_enter_existvideo. Because every
     * parameter is Object, only the number of arguments picks the overload.
     */
    @Override
    public void doEnterExistVideo(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "主动加入已存在视频 7006");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_enter_existvideo", params);
    }

    /**
     * Stores provider under bizId, uid under bizType and jid under subType. This event therefore
     * has no roomId key, unlike the one-argument form.
     */
    @Override
    public void doEnterExistVideo(Object provider, Object uid, Object jid) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "主动加入已存在视频 7008");
        params.put("bizId", provider);
        params.put("bizType", uid);
        params.put("subType", jid);
        VideoTracker.getInstance().monitor("video_enter_existvideo", params);
    }

    /**
     * Posts video_enter_existvideo_result with roomId and the result under enterResult.
     */
    @Override
    public void enterExistVideoResult(Object roomId, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "加入已存在视频的结果");
        params.put("roomId", roomId);
        params.put("enterResult", result);
        VideoTracker.getInstance().monitor("video_enter_existvideo_result", params);
    }

    /**
     * The one-argument overload posts the same event as the two-argument form. It carries only the
     * exception, so consumers cannot match it to a room from this map.
     */
    @Override
    public void enterExistVideoResult(Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "加入已存在视频的结果 7008 exception");
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_enter_existvideo_result", params);
    }

    /**
     * startAudio and stopAudio post video_operation_audio with identical keys. Whether the
     * microphone was turned on or off can only be read from the msg text.
     */
    @Override
    public void startAudio(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "打开麦克风");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_operation_audio", params);
    }

    /**
     * Mirrors startAudio under the same event; only msg differs.
     */
    @Override
    public void stopAudio(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "关闭麦克风");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_operation_audio", params);
    }

    /**
     * Stores open under isOpen as given; no boolean conversion happens here.
     */
    @Override
    public void operationLocalCamera(Object roomId, Object open) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "操作本地摄像头");
        params.put("roomId", roomId);
        params.put("isOpen", open);
        VideoTracker.getInstance().monitor("video_operation_localcamera", params);
    }

    /**
     * Posts video_change_to_floatwindow with the roomId only.
     */
    @Override
    public void changeToFloatWindow(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "切换到小窗");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_change_to_floatwindow", params);
    }

    /**
     * Keys follow argument position. The 1st argument goes to provider, 2nd to roomType, 3rd to
     * policyMake, 4th to receiverId, 5th to bizId, 6th to bizType and 7th to chatType. A caller
     * passing roomType first finds it under provider.
     */
    @Override
    public void sendVideoInvitation(Object roomType, Object roomOwner, Object uuid, Object hosts, Object bizType,
                                     Object multi, Object mute) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起视频");
        params.put("provider", roomType);
        params.put("roomType", roomOwner);
        params.put("policyMake", uuid);
        params.put("receiverId", hosts);
        params.put("bizId", bizType);
        params.put("bizType", multi);
        params.put("chatType", mute);
        VideoTracker.getInstance().monitor("video_sendVideoMsg", params);
    }

    /**
     * Shares video_sendVideoMsg_result with the failure hook. Success stores result under the key
     * JSONObject.
     */
    @Override
    public void sendVideoInvitationSuccess(Object roomId, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起Scc视频请求成功");
        params.put("roomId", roomId);
        params.put("JSONObject", result);
        VideoTracker.getInstance().monitor("video_sendVideoMsg_result", params);
    }

    /**
     * The failure variant carries only the exception, with no roomId.
     */
    @Override
    public void sendVideoInvitationFailure(Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起Scc视频失败");
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_sendVideoMsg_result", params);
    }

    /**
     * Like sendVideoInvitation, but with eight positional arguments. The 1st through 6th map to
     * provider, roomType, policyMake, receiverId, bizId and bizType. The 7th goes to subBizType
     * and the 8th to chatType.
     */
    @Override
    public void sendHalfwayVideoInvitation(Object roomId, Object provider, Object roomOwner, Object uuid, Object video_online, Object hosts,
                                           Object bizType, Object bizType0) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起中途邀请");
        params.put("provider", roomId);
        params.put("roomType", provider);
        params.put("policyMake", roomOwner);
        params.put("receiverId", uuid);
        params.put("bizId", video_online);
        params.put("bizType", hosts);
        params.put("subBizType", bizType);
        params.put("chatType", bizType0);
        VideoTracker.getInstance().monitor("video_sendHalfwayVideoMsg", params);
    }

    /**
     * Shares video_sendHalfwayVideoMsg_result with the failure hook below and stores json under
     * JSONObject.
     */
    @Override
    public void sendHalfwayVideoInvitationSuccess(Object roomId, Object json) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起中途邀请成功");
        params.put("roomId", roomId);
        params.put("JSONObject", json);
        VideoTracker.getInstance().monitor("video_sendHalfwayVideoMsg_result", params);
    }

    /**
     * Carries only the exception, so it cannot be matched to a room from this map.
     */
    @Override
    public void sendHalfwayVideoInvitationFailure(Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发起中途邀请失败");
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_sendHalfwayVideoMsg_result", params);
    }

    /**
     * Posts video_cancel. Timeout cancellation posts the separate event video_timeOutCancel, so
     * the two can be counted apart.
     */
    @Override
    public void doCancel(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "取消视频邀请");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_cancel", params);
    }

    /**
     * Has the same single roomId layout as doCancel but a different event name.
     */
    @Override
    public void timeoutCancel(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "60s超时取消视频邀请");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_timeOutCancel", params);
    }

    /**
     * Stores provider under action and roomType under reason, by position.
     */
    @Override
    public void doHangup(Object roomId, Object provider, Object roomType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "主动挂断视频");
        params.put("roomId", roomId);
        params.put("action", provider);
        params.put("reason", roomType);
        VideoTracker.getInstance().monitor("video_handUp", params);
    }

    /**
     * Posts video_notifyEnterVideo. roomOwner goes under provider, uuid under enterInfo,
     * video_online under initInfo and hosts under model.
     */
    @Override
    public void enterVideo(Object roomId, Object notifyRoomId, Object roomOwner, Object uuid, Object video_online, Object hosts) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方加入视频");
        params.put("roomId", roomId);
        params.put("notify.roomId", notifyRoomId);
        params.put("provider", roomOwner);
        params.put("enterInfo", uuid);
        params.put("initInfo", video_online);
        params.put("model", hosts);

        VideoTracker.getInstance().monitor("video_notifyEnterVideo", params);
    }

    /**
     * Posts video_notifyExit, with video_online under notify.roomId and hosts under notify.msg.
     */
    @Override
    public void closeVideo(Object roomId, Object video_online, Object hosts) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到7103挂断视频");
        params.put("roomId", roomId);
        params.put("notify.roomId", video_online);
        params.put("notify.msg", hosts);
        VideoTracker.getInstance().monitor("video_notifyExit", params);
    }

    /**
     * Posts video_userRefused, the same event name as userRefusedInvitation, but with jid and
     * without notify.action. Consumers of that event therefore see two key layouts.
     */
    @Override
    public void refuseInvitation(Object roomId, Object notifyRoomId, Object jid, Object notifyMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "多人视频成员拒绝视频邀请");
        params.put("roomId", roomId);
        params.put("notify.roomId", notifyRoomId);
        params.put("jid", jid);
        params.put("notify.msg", notifyMsg);
        VideoTracker.getInstance().monitor("video_userRefused", params);

    }

    /**
     * Posts video_create. retMessage goes under roomId, receiveId under initResult and subBizType
     * under appKey.
     */
    @Override
    public void createEngine(Object retMessage, Object receiveId, Object subBizType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "创建SccEngine");
        params.put("roomId", retMessage);
        params.put("initResult", receiveId);
        params.put("appKey", subBizType);
        VideoTracker.getInstance().monitor("video_create", params);
    }

    /**
     * Posts video_sccenginecreatedestroy_operate. operation goes under method, errorMessage under
     * appKey and actions under createDestroyResult.
     */
    @Override
    public void createDestroyEngine(Object operation, Object errorMessage, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "非视频流程 创建销毁 SccEngine操作");
        message.put("method", operation);
        message.put("appKey", errorMessage);
        message.put("createDestroyResult", actions);
        VideoTracker.getInstance().monitor("video_sccenginecreatedestroy_operate", message);
    }

    /**
     * Shares video_joinConf with doSelfJoinRoomException. videoRoomId goes under result,
     * errorMessage under roomKey, actions under userDisplayName and videoRoomName under
     * userUserData.
     */
    @Override
    public void doSelfJoinRoom(Object roomId, Object videoRoomId, Object errorMessage, Object actions, Object videoRoomName) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "自己开始加入房间");
        params.put("roomId", roomId);
        params.put("result", videoRoomId);
        params.put("roomKey", errorMessage);
        params.put("userDisplayName", actions);
        params.put("userUserData", videoRoomName);
        VideoTracker.getInstance().monitor("video_joinConf", params);
    }

    /**
     * Posts the same video_joinConf event with only roomId and exception. The keys present,
     * together with msg, tell the failure case apart.
     */
    @Override
    public void doSelfJoinRoomException(Object roomId, Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "加入房间异常");
        params.put("roomId", roomId);
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_joinConf", params);
    }

    /**
     * Recording start and stop post separate events, each carrying the roomId only.
     */
    @Override
    public void videoRecordStarted(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到开始录制回调");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_record_started", params);
    }

    /**
     * The event name is spelled video_record_stoped, and consumers must match that literal.
     */
    @Override
    public void videoRecordStopped(Object roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "收到结束录制回调");
        params.put("roomId", roomId);
        VideoTracker.getInstance().monitor("video_record_stoped", params);
    }

    /**
     * Stores cause under roomId, together with tbRoomId, tbUid and result.
     */
    @Override
    public void onSelfJoinResult(Object cause, Object tbRoomId, Object tbUid, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "加入房间Scc结果回调");
        params.put("roomId", cause);
        params.put("tbRoomId", tbRoomId);
        params.put("tbUid", tbUid);
        params.put("result", result);
        VideoTracker.getInstance().monitor("video_onselfjoin_result", params);
    }

    /**
     * Stores json under roomId and result under startResult.
     */
    @Override
    public void startRecord(Object json, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "开始录制");
        params.put("roomId", json);
        params.put("startResult", result);
        VideoTracker.getInstance().monitor("video_start_record", params);
    }

    /**
     * Unlike the accept and send pairs, the recording failure gets its own event,
     * video_start_record_failure, not a shared result event.
     */
    @Override
    public void startRecordFailure(Object json, Object e) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "开始录制失败");
        params.put("roomId", json);
        params.put("exception", e);
        VideoTracker.getInstance().monitor("video_start_record_failure", params);
    }

    /**
     * Stores cause under roomId and userUserData under userData. doSelfJoinRoom uses the key
     * userUserData for its own fifth argument instead.
     */
    @Override
    public void onUserJoined(Object cause, Object tbUid, Object userDisplayName, Object userUserData) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方加入房间");
        params.put("roomId", cause);
        params.put("tbUid", tbUid);
        params.put("userDisplayName", userDisplayName);
        params.put("userData", userUserData);
        VideoTracker.getInstance().monitor("video_userJoined", params);
    }

    /**
     * Posts video_roomfailover with cause under roomId and the state as given.
     */
    @Override
    public void onRoomFailover(Object cause, Object state) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "重连状态");
        params.put("roomId", cause);
        params.put("state", state);
        VideoTracker.getInstance().monitor("video_roomfailover", params);
    }

    /**
     * Video start and stop use separate events but identical keys: roomId from cause, tbUid and
     * sourceID.
     */
    @Override
    public void onUserVideoStart(Object cause, Object tbUid, Object sourceID) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方开启摄像头");
        params.put("roomId", cause);
        params.put("tbUid", tbUid);
        params.put("sourceID", sourceID);
        VideoTracker.getInstance().monitor("video_uservideostarted", params);
    }

    /**
     * Mirrors onUserVideoStart under video_uservideostoped.
     */
    @Override
    public void onUserVideoStop(Object cause, Object tbUid, Object sourceID) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方关闭摄像头");
        params.put("roomId", cause);
        params.put("tbUid", tbUid);
        params.put("sourceID", sourceID);
        VideoTracker.getInstance().monitor("video_uservideostoped", params);
    }

    /**
     * Maps by position: roomType goes to roomId, roomOwner to jid, uuid to tbUid and hosts to
     * cause.
     */
    @Override
    public void onUserLeave(Object roomType, Object roomOwner, Object uuid, Object hosts) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "对方离开房间");
        params.put("roomId", roomType);
        params.put("jid", roomOwner);
        params.put("tbUid", uuid);
        params.put("cause", hosts);
        VideoTracker.getInstance().monitor("video_onuserleft", params);
    }

    /**
     * Posts video_leaveroom when leaving starts. The completion callback below posts the separate
     * event video_onselfleft.
     */
    @Override
    public void doSelfLeaveRoom(Object roomId, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "自己开始离开房间");
        params.put("roomId", roomId);
        params.put("leaveResult", result);
        VideoTracker.getInstance().monitor("video_leaveroom", params);
    }

    /**
     * Stores cause under roomId and result under result.
     */
    @Override
    public void onSelfLeaved(Object cause, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "自己离开房间");
        params.put("roomId", cause);
        params.put("result", result);
        VideoTracker.getInstance().monitor("video_onselfleft", params);
    }

    /**
     * Posts video_ondisconnect_in_error with roomId and result.
     */
    @Override
    public void onDisconnect(Object roomId, Object result) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "发生错误回调 scc onDisconnect");
        params.put("roomId", roomId);
        params.put("result", result);
        VideoTracker.getInstance().monitor("video_ondisconnect_in_error", params);
    }

    /**
     * Posts video_sys_closevideo, which doctorJoinedTimeOut and echatDisconnect also post. This
     * one stores provider under action.
     */
    @Override
    public void systemPhoneRing(Object roomId, Object provider) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "手机来电挂断视频");
        params.put("roomId", roomId);
        params.put("action", provider);
        VideoTracker.getInstance().monitor("video_sys_closevideo", params);
    }

    /**
     * Uses the separate event video_sys_rejectvideo, with provider under action.
     */
    @Override
    public void systemPhoneBusy(Object roomId, Object provider) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "电话中来视频，拒绝视频邀请");
        params.put("roomId", roomId);
        params.put("action", provider);
        VideoTracker.getInstance().monitor("video_sys_rejectvideo", params);
    }

    /**
     * Also posts video_sys_closevideo, with provider under roomId and roomType under action.
     */
    @Override
    public void doctorJoinedTimeOut(Object provider, Object roomType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "自己加会成功，医生 40s 仍未入会");
        params.put("roomId", provider);
        params.put("action", roomType);
        VideoTracker.getInstance().monitor("video_sys_closevideo", params);
    }

    /**
     * The third video_sys_closevideo source. It has no action key, and roomType is stored under
     * roomId.
     */
    @Override
    public void echatDisconnect(Object roomType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "异地重复登录,与服务器断开");
        params.put("roomId", roomType);
        VideoTracker.getInstance().monitor("video_sys_closevideo", params);
    }

    /**
     * Posts video_timeOutRefuse, with the single argument stored under roomId.
     */
    @Override
    public void timeoutRefuse(Object provider) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "60s超时拒绝视频邀请");
        params.put("roomId", provider);
        VideoTracker.getInstance().monitor("video_timeOutRefuse", params);
    }

    /**
     * Posts video_specialException. The fixed msg is "session status", with method and errorMsg
     * from the arguments.
     */
    @Override
    public void specialException(Object method, Object msg) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "session status");
        message.put("method", method);
        message.put("errorMsg", msg);
        VideoTracker.getInstance().monitor("video_specialException", message);
    }

    /**
     * This and the following five hooks share one shape: method, params and resultCode keys with a
     * fixed msg. Each posts its own event name, so they differ only in that name and the msg text.
     */
    @Override
    public void deviceMgrKitResultCode(Object method, Object errorMessage, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "videoDeviceMgrKit result code");
        message.put("method", method);
        message.put("params", errorMessage);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccvideodevicemgrkit_operate", message);
    }

    /**
     * Posts video_sccengineaudiorecording_operate, with errorMessage under params and actions
     * under resultCode.
     */
    @Override
    public void sccEngineAudioRecoding(Object method, Object errorMessage, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "sccEngineAudioRecording result code");
        message.put("method", method);
        message.put("params", errorMessage);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccengineaudiorecording_operate", message);
    }

    /**
     * Posts video_sccenginesnapshot_operate with the same three-key layout.
     */
    @Override
    public void sccEngineSnapshot(Object method, Object errorMessage, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "sccEngineSnapshot result code");
        message.put("method", method);
        message.put("params", errorMessage);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccenginesnapshot_operate", message);
    }

    /**
     * Posts video_sccenginepreview_operate with the same three-key layout.
     */
    @Override
    public void sccEngineStartPreview(Object method, Object errorMessage, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "sccEnginePreview result code");
        message.put("method", method);
        message.put("params", errorMessage);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccenginepreview_operate", message);
    }

    /**
     * Posts video_sccengineloudspeakerstatus_operate, with msgError under params.
     */
    @Override
    public void sccEngineLoudspeakerStatus(Object method, Object msgError, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "sccEngineLoudspeakerStatus result code");
        message.put("method", method);
        message.put("params", msgError);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccengineloudspeakerstatus_operate", message);
    }

    /**
     * Posts video_sccengineaudiodump_operate, with msgError under params and actions under
     * resultCode.
     */
    @Override
    public void sccEngineAudioDump(Object method, Object msgError, Object actions) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "sccEngineAudioDump result code");
        message.put("method", method);
        message.put("params", msgError);
        message.put("resultCode", actions);
        VideoTracker.getInstance().monitor("video_sccengineaudiodump_operate", message);
    }

    /**
     * Posts video_app_supplementary_log, with message under roomId and errorMessage under params.
     */
    @Override
    public void appSupplementaryLog(Object message, Object errorMessage) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("msg", "业务层补充说明日志");
        msg.put("roomId", message);
        msg.put("params", errorMessage);
        VideoTracker.getInstance().monitor("video_app_supplementary_log", msg);
    }

    /**
     * The only hook whose msg entry comes from the caller rather than a literal, so a null msg is
     * stored as null. It shares video_app_supplementary_log with appSupplementaryLog and stores
     * method under roomId.
     */
    @Override
    public void debugVideo(Object method, String msg, Object msgobject) {
        Map<String, Object> message = new HashMap<>();
        message.put("msg", msg);
        message.put("roomId", method);
        message.put("params", msgobject);
        VideoTracker.getInstance().monitor("video_app_supplementary_log", message);
    }

}
