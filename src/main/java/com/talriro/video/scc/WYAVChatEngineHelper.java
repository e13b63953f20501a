/*
 * A process-wide singleton that keeps a separate listener list for each kind of chat callback and
 * passes engine events on to the listeners in the matching list. Registration adds a listener only
 * when the list does not already contain an equal one, so list order is call order; for the
 * session list, setDelegateFirst can also put a listener at the head. Each notify method returns
 * early with a log line when its list is empty. Otherwise it copies the list and calls every
 * listener in the copy, in order. The two frame hooks that return boolean ask only the first
 * listener, and they return true when there is none.
 */
package com.talriro.video.scc;

import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.delegate.WYAVAudioDevicesRoutingDelegate;
import com.talriro.video.scc.delegate.WYAVChatAudioDelegate;
import com.talriro.video.scc.delegate.WYAVChatEngineDelegate;
import com.talriro.video.scc.delegate.WYAVChatHeadsetDelegate;
import com.talriro.video.scc.delegate.WYAVChatMediaRecvErrorDelegate;
import com.talriro.video.scc.delegate.WYAVChatMediaStatsDelegate;
import com.talriro.video.scc.delegate.WYAVChatNetQualityDelegate;
import com.talriro.video.scc.delegate.WYAVChatNetQualityOriginDelegate;
import com.talriro.video.scc.delegate.WYAVChatOperationDelegate;
import com.talriro.video.scc.delegate.WYAVChatVideoDelegate;
import com.talriro.video.scc.delegate.WYAVChatVideoFrameDelegate;
import com.talriro.video.scc.delegate.WYAVChatVoiceDelegate;
import com.talriro.video.scc.delegate.WYAVDeviceStateDelegate;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.mediastats.WYAVChatAudioRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatAudioSendStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoSendStats;
import com.talriro.video.scc.tracker.WYSccTrackerManager;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.dataformat.SccVideoFormat;

/**
 * Package-private dispatcher reached through getInstance. Other classes in this package register
 * listeners with the set and remove pairs and fire events with the notify methods. All state is
 * the thirteen listener lists, which are created once at construction and are only mutated
 * afterwards.
 */
class WYAVChatEngineHelper {

    /**
     * Private so that the holder's single instance is the only one created.
     */
    private WYAVChatEngineHelper() {

    }

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so constructs
     * the instance, the first time getInstance reads the field, and class initialization runs at
     * most once even when several threads race on that first call.
     */
    private static class EngineHelperHolder {
        private static WYAVChatEngineHelper instance = new WYAVChatEngineHelper();
    }

    /**
     * Returns the single shared instance. Every caller sees the same listener lists, so a listener
     * registered anywhere receives events fired from anywhere.
     */
    static WYAVChatEngineHelper getInstance() {
        return EngineHelperHolder.instance;
    }

    /**
     * 会话回调监听列表。
     */
    private List<WYAVChatEngineDelegate> engineDelegates = new ArrayList<>();

    /**
     * 语音回调监听列表。
     */
    private List<WYAVChatAudioDelegate> audioDelegates = new ArrayList<>();

    /**
     * 语音回调监听列表。
     */
    private List<WYAVChatVoiceDelegate> voiceDelegates = new ArrayList<>();

    /**
     * 视频回调监听列表。
     */
    private List<WYAVChatVideoDelegate> videoDelegates = new ArrayList<>();

    /**
     * 操作回调监听列表。
     */
    private List<WYAVChatOperationDelegate> operationDelegates = new ArrayList<>();

    /**
     * 耳机状态回调监听列表。
     */
    private List<WYAVChatHeadsetDelegate> headsetDelegates = new ArrayList<>();

    /**
     * 设备状态回调监听列表。
     */
    private List<WYAVDeviceStateDelegate> deviceStateDelegates = new ArrayList<>();

    /**
     * 网络状态回调监听列表。
     */
    private List<WYAVChatNetQualityDelegate> netQualityDelegates = new ArrayList<>();

    /**
     * 多媒体统计回调监听列表。
     */
    private List<WYAVChatMediaStatsDelegate> mediaStatsDelegates = new ArrayList<>();

    /**
     * Listeners for audio output routing changes and routing errors, fed by
     * notifyAudioDevicesRouting and notifyAudioDevicesRoutingError. Each list in this class serves
     * a separate group of notify methods. For network quality, netQualityDelegates receives the
     * derived local-bad, remote-bad and close-camera signals, while netQualityOriginDelegates
     * further down receives the raw transmit and receive values.
     */
    private List<WYAVAudioDevicesRoutingDelegate> audioDevicesRoutingDelegates = new ArrayList<>();

    /**
     * 视频帧数据回调监听列表。
     */
    private List<WYAVChatVideoFrameDelegate> videoFrameDelegates = new ArrayList<>();
    /**
     * 网络状态回调监听列表。
     */
    private List<WYAVChatNetQualityOriginDelegate> netQualityOriginDelegates = new ArrayList<>();
    /**
     * 媒体数据接收错误回调监听列表。
     */
    private List<WYAVChatMediaRecvErrorDelegate> mediaRecvErrorDelegates = new ArrayList<>();

    /**
     * Appends a session listener to the end of the list, so it is called after all listeners
     * registered earlier. The log line guards against null only for printing the class name; a
     * null argument still reaches the containment check.
     */
    void setDelegate(WYAVChatEngineDelegate engineDelegate) {
        VideoLog.d("videoDebugInfo", "setDelegate ===> [engineDelegate:" +
                (engineDelegate != null ? engineDelegate.getClass().getSimpleName() : "为空") +
                "]");
        // contains compares with equals. Without this check, a listener registered twice would
        // receive every session event twice, and one removeDelegate call would leave one copy
        // behind.
        if (!engineDelegates.contains(engineDelegate)) {
            this.engineDelegates.add(engineDelegate);
        }
    }

    /**
     * Same as setDelegate, except a new listener is inserted at index 0 so it runs before every
     * existing one. For example, [A, B] plus C gives [C, A, B]. A listener that is already present
     * keeps its current position, so calling this with A on [C, A, B] leaves the list unchanged.
     * The log line uses the same text as setDelegate.
     */
    void setDelegateFirst(WYAVChatEngineDelegate engineDelegate) {
        VideoLog.d("videoDebugInfo", "setDelegate ===> [engineDelegate:" +
                (engineDelegate != null ? engineDelegate.getClass().getSimpleName() : "为空") +
                "]");
        if (!engineDelegates.contains(engineDelegate)) {
            this.engineDelegates.add(0, engineDelegate);
        }
    }

    /**
     * ArrayList.remove(Object) removes the first element equal to the argument and does nothing if
     * there is none. Because registration prevents duplicates, this removes the listener
     * completely.
     */
    void removeDelegate(WYAVChatEngineDelegate engineDelegate) {
        VideoLog.d("videoDebugInfo", "removeDelegate ===> [engineDelegate:" +
                (engineDelegate != null ? engineDelegate.getClass().getSimpleName() : "为空") +
                "]");
        engineDelegates.remove(engineDelegate);
    }

    /**
     * Every set method from here on follows the same pattern: append at the end only if no equal
     * listener is present. There is no head-insert variant for these lists, so their call order is
     * always registration order.
     */
    void setVideoDelegate(WYAVChatVideoDelegate videoDelegate) {
        if (!videoDelegates.contains(videoDelegate)) {
            this.videoDelegates.add(videoDelegate);
        }
    }

    /**
     * Removes by equals; removing a listener that was never added is a no-op.
     */
    void removeVideoDelegate(WYAVChatVideoDelegate videoDelegate) {
        this.videoDelegates.remove(videoDelegate);
    }

    void setAudioDelegate(WYAVChatAudioDelegate audioDelegate) {
        if (!audioDelegates.contains(audioDelegate)) {
            this.audioDelegates.add(audioDelegate);
        }
    }

    void removeAudioDelegate(WYAVChatAudioDelegate audioDelegate) {
        audioDelegates.remove(audioDelegate);
    }

    /**
     * Voice listeners receive volume levels: local playback, local recording and per-user volume.
     */
    void setVoiceDelegate(WYAVChatVoiceDelegate voiceDelegate) {
        if (!voiceDelegates.contains(voiceDelegate)) {
            this.voiceDelegates.add(voiceDelegate);
        }
    }

    void removeVoiceDelegate(WYAVChatVoiceDelegate voiceDelegate) {
        this.voiceDelegates.remove(voiceDelegate);
    }

    void setOperationDelegate(WYAVChatOperationDelegate operationDelegate) {
        if (!operationDelegates.contains(operationDelegate)) {
            this.operationDelegates.add(operationDelegate);
        }
    }

    void removeOperationDelegate(WYAVChatOperationDelegate operationDelegate) {
        this.operationDelegates.remove(operationDelegate);
    }

    /**
     * Headset listeners receive only the plug-state value passed to notifyHeadsetPlugState.
     */
    void setHeadsetDelegate(WYAVChatHeadsetDelegate headsetDelegate) {
        if (!headsetDelegates.contains(headsetDelegate)) {
            this.headsetDelegates.add(headsetDelegate);
        }
    }

    void removeHeadsetDelegate(WYAVChatHeadsetDelegate headsetDelegate) {
        this.headsetDelegates.remove(headsetDelegate);
    }

    void setDeviceStateDelegate(WYAVDeviceStateDelegate deviceStateDelegate) {
        if (!deviceStateDelegates.contains(deviceStateDelegate)) {
            this.deviceStateDelegates.add(deviceStateDelegate);
        }
    }

    /**
     * Despite its name, this overload is picked by its argument type and removes from
     * deviceStateDelegates. Passing a WYAVChatVoiceDelegate instead resolves to the other
     * removeVoiceDelegate.
     */
    void removeVoiceDelegate(WYAVDeviceStateDelegate deviceStateDelegate) {
        this.deviceStateDelegates.remove(deviceStateDelegate);
    }

    void setNetQualityDelegate(WYAVChatNetQualityDelegate netQualityDelegate) {
        if (!netQualityDelegates.contains(netQualityDelegate)) {
            this.netQualityDelegates.add(netQualityDelegate);
        }
    }

    void removeNetQualityDelegate(WYAVChatNetQualityDelegate netQualityDelegate) {
        this.netQualityDelegates.remove(netQualityDelegate);
    }

    /**
     * Media stats listeners receive all four statistics callbacks: video receive, video send,
     * audio send and audio receive.
     */
    void setMediaStatsDelegate(WYAVChatMediaStatsDelegate mediaStatsDelegate) {
        if (!mediaStatsDelegates.contains(mediaStatsDelegate)) {
            this.mediaStatsDelegates.add(mediaStatsDelegate);
        }
    }

    void removeMediaStatsDelegate(WYAVChatMediaStatsDelegate mediaStatsDelegate) {
        this.mediaStatsDelegates.remove(mediaStatsDelegate);
    }

    void setAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate audioDevicesRoutingDelegate) {
        if (!audioDevicesRoutingDelegates.contains(audioDevicesRoutingDelegate)) {
            this.audioDevicesRoutingDelegates.add(audioDevicesRoutingDelegate);
        }
    }

    void removeAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate audioDevicesRoutingDelegate) {
        this.audioDevicesRoutingDelegates.remove(audioDevicesRoutingDelegate);
    }

    /**
     * Video frame listeners are used both for per-frame hooks that return a result and for
     * first-frame and size-change events, which go to every listener.
     */
    void setVideoFrameDelegate(WYAVChatVideoFrameDelegate videoFrameDelegate) {
        if (!videoFrameDelegates.contains(videoFrameDelegate)) {
            this.videoFrameDelegates.add(videoFrameDelegate);
        }
    }

    void removeVideoFrameDelegate(WYAVChatVideoFrameDelegate videoFrameDelegate) {
        this.videoFrameDelegates.remove(videoFrameDelegate);
    }

    void setNetQualityOriginDelegate(WYAVChatNetQualityOriginDelegate netQualityOriginDelegate) {
        if (!netQualityOriginDelegates.contains(netQualityOriginDelegate)) {
            this.netQualityOriginDelegates.add(netQualityOriginDelegate);
        }
    }

    void removeNetQualityOriginDelegate(WYAVChatNetQualityOriginDelegate netQualityOriginDelegate) {
        this.netQualityOriginDelegates.remove(netQualityOriginDelegate);
    }

    /**
     * Registers a listener for notifyMediaRecvError. The method names end in a plural but each
     * call takes a single listener.
     */
    void setMediaRecvErrorDelegates(WYAVChatMediaRecvErrorDelegate mediaRecvErrorDelegate) {
        if (!mediaRecvErrorDelegates.contains(mediaRecvErrorDelegate)) {
            this.mediaRecvErrorDelegates.add(mediaRecvErrorDelegate);
        }
    }

    void removeMediaRecvErrorDelegates(WYAVChatMediaRecvErrorDelegate mediaRecvErrorDelegate) {
        this.mediaRecvErrorDelegates.remove(mediaRecvErrorDelegate);
    }

    /**
     * Tells every session listener that a connection attempt is in progress; takes no data.
     */
    void notifyChatIsConnecting() {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "chatIsConnecting -> no-listener");
            return;
        }
        // Iterating a copy lets a listener call setDelegate or removeDelegate from inside its
        // callback. Iterating the live ArrayList while it changes would throw
        // ConcurrentModificationException on the next step. The copy also fixes the set of
        // listeners called for this one event.
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.chatIsConnecting();
        }

        // The size logged is that of the copy, so it counts the listeners actually called even if
        // the live list changed during the loop.
        VideoLog.d("videoDebugInfo", "chatIsConnecting -> size:" + tmpList.size());
    }

    /**
     * Reports the end of the session through chatDidEnd with the reason code and message read from
     * the session. session must be non-null whenever at least one listener is registered, because
     * it is dereferenced once per listener.
     */
    void notifyCloseInvitation(WYAVChatSession session) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "closeInvitation -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            // The reason and message are read again for each listener. Every listener in one call
            // sees the same values unless a listener changes the session.
            engineDelegate.chatDidEnd(session.getEndReason(), session.getEndReasonMsg());
        }

        VideoLog.d("videoDebugInfo", "closeInvitation -> size:" + tmpList.size());
    }

    /**
     * Sends the same chatDidEnd callback as notifyCloseInvitation. Listeners can tell the two
     * cases apart only through the session's end reason; the method name shows up only in the log
     * tag.
     */
    void notifyCloseVideo(WYAVChatSession session) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "closeVideo -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.chatDidEnd(session.getEndReason(), session.getEndReasonMsg());
        }

        VideoLog.d("videoDebugInfo", "closeVideo -> size:" + tmpList.size());
    }

    /**
     * Passes the refusing user's info and the message straight through to didUserRefusedInvitation
     * on every session listener, unchanged.
     */
    void notifyUserRefusedInvitation(WYAVUserInfo userInfo, String message) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserRefusedInvitation -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didUserRefusedInvitation(userInfo, message);
        }

        VideoLog.d("videoDebugInfo", "UserRefusedInvitation -> size:" + tmpList.size());
    }

    /**
     * Forwards a text message to every session listener's receiveVideoMessage without inspecting
     * or changing it.
     */
    void notifyReceiveVideoMessage(String message) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "receiveVideoMessage -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.receiveVideoMessage(message);
        }

        VideoLog.d("videoDebugInfo", "receiveVideoMessage -> size:" + tmpList.size());
    }

    /**
     * Tells session listeners that the chat type changed to the given WYAVChatType. Unlike the
     * other methods here, its name has no notify prefix.
     */
    void transformModel(WYAVChatType type) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "transformModel -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.transformModel(type);
        }

        VideoLog.d("videoDebugInfo", "transformModel -> size:" + tmpList.size());
    }

    /**
     * Reports an initialization failure code to every session listener; the code is passed as
     * received.
     */
    void notifyInitializeFailed(int errCode) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "InitializeFailed -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didInitializeFailed(errCode);
        }

        VideoLog.d("videoDebugInfo", "InitializeFailed -> size:" + tmpList.size());
    }

    /**
     * Reports a connection failure code, using the same fan-out as notifyInitializeFailed but a
     * different callback.
     */
    void notifyChatConnectFailed(int errCode) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "ChatConnectFailed -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didChatConnectFailed(errCode);
        }

        VideoLog.d("videoDebugInfo", "ChatConnectFailed -> size:" + tmpList.size());
    }

    /**
     * Passes the elapsed value unchanged to didChatConnected; this class does not convert or check
     * it.
     */
    void notifyChatConnected(int elapsed) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "ChatConnected -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didChatConnected(elapsed);
        }

        VideoLog.d("videoDebugInfo", "ChatConnected -> size:" + tmpList.size());
    }

    /**
     * Forwards a joined user's numeric uid, source id and user info together, so listeners receive
     * all three identifiers in a single callback.
     */
    void notifyUserJoined(int uid, String sourceId, WYAVUserInfo userInfo) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserJoined -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didUserJoined(uid, sourceId, userInfo);
        }

        VideoLog.d("videoDebugInfo", "UserJoined -> size:" + tmpList.size());
    }

    /**
     * Passes the failover error code to didRoomFailover on every session listener.
     */
    void notifyRoomFailover(int errCode) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserJoined -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didRoomFailover(errCode);
        }

        VideoLog.d("videoDebugInfo", "UserJoined -> size:" + tmpList.size());
    }

    /**
     * Forwards the departing user's uid and info to didUserLeft.
     */
    void notifyUserLeft(int uid, WYAVUserInfo userInfo) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserLeft -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.didUserLeft(uid, userInfo);
        }
        VideoLog.d("videoDebugInfo", "UserLeft -> size:" + tmpList.size());
    }

    /**
     * Also ends the chat through chatDidEnd using the session's stored reason, so the session must
     * carry the end reason before this is called. Its log tag refers to the phone ringing.
     */
    void notifySystemPhoneStart(WYAVChatSession mSession) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "SystemPhoneRing -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.chatDidEnd(mSession.getEndReason(), mSession.getEndReasonMsg());
        }
        VideoLog.d("videoDebugInfo", "SystemPhoneRing -> size:" + tmpList.size());
    }

    /**
     * One more path into chatDidEnd with the session's reason and message; only the log tag
     * differs from the other three close methods.
     */
    void notifyCloseVideoByEChat(WYAVChatSession mSession) {
        if (engineDelegates == null || engineDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "CloseVideoByEChat -> no-listener");
            return;
        }
        List<WYAVChatEngineDelegate> tmpList = new ArrayList<>(engineDelegates);
        for (WYAVChatEngineDelegate engineDelegate : tmpList) {
            engineDelegate.chatDidEnd(mSession.getEndReason(), mSession.getEndReasonMsg());
        }
        VideoLog.d("videoDebugInfo", "CloseVideoByEChat -> size:" + tmpList.size());
    }

    /**
     * Sends a no-argument local-network-bad signal to the netQualityDelegates list, not to the
     * raw-quality list.
     */
    void notifyOnLocalNetQualityBad() {
        if (netQualityDelegates == null || netQualityDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "OnLocalNetQuality -> no-listener");
            return;
        }
        List<WYAVChatNetQualityDelegate> tmpList = new ArrayList<>(netQualityDelegates);
        for (WYAVChatNetQualityDelegate netQualityDelegate : tmpList) {
            netQualityDelegate.onLocalNetQualityBad();
        }
        VideoLog.d("videoDebugInfo", "OnLocalNetQuality -> size:" + tmpList.size());
    }

    /**
     * Uses the same netQualityDelegates list as the two bad-quality signals; its log lines share
     * the onNetworkQuality tag with notifyOnNetworkQuality.
     */
    void notifyDidNeedCloseCamera() {
        if (netQualityDelegates == null || netQualityDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "onNetworkQuality -> no-listener");
            return;
        }
        List<WYAVChatNetQualityDelegate> tmpList = new ArrayList<>(netQualityDelegates);
        for (WYAVChatNetQualityDelegate netQualityDelegate : tmpList) {
            netQualityDelegate.didNeedCloseCamera();
        }
        VideoLog.d("videoDebugInfo", "onNetworkQuality -> size:" + tmpList.size());
    }

    /**
     * The only method that feeds netQualityOriginDelegates. It passes the transmit and receive
     * quality values in that order.
     */
    void notifyOnNetworkQuality(int txQuality, int rxQuality) {
        if (netQualityOriginDelegates == null || netQualityOriginDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "onNetworkQuality -> no-listener");
            return;
        }
        List<WYAVChatNetQualityOriginDelegate> tmpList = new ArrayList<>(netQualityOriginDelegates);
        for (WYAVChatNetQualityOriginDelegate netQualityOriginDelegate : tmpList) {
            netQualityOriginDelegate.onNetworkQuality(txQuality, rxQuality);
        }
        VideoLog.d("videoDebugInfo", "onNetworkQuality -> size:" + tmpList.size());
    }

    /**
     * The remote counterpart of notifyOnLocalNetQualityBad, using the same list and the same
     * snapshot iteration.
     */
    void notifyOnRemoteNetQualityBad() {
        if (netQualityDelegates == null || netQualityDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "onNetworkQuality -> no-listener");
            return;
        }
        List<WYAVChatNetQualityDelegate> tmpList = new ArrayList<>(netQualityDelegates);
        for (WYAVChatNetQualityDelegate netQualityDelegate : tmpList) {
            netQualityDelegate.onRemoteNetQualityBad();
        }
        VideoLog.d("videoDebugInfo", "onNetworkQuality -> size:" + tmpList.size());
    }

    /**
     * buff and format must be non-null. This first log line reads buff.length and format.type
     * before the listener check, so it runs even when no listener is registered.
     */
    void notifyOnSnapshot(String wyUid, String sourceId, byte[] buff, int len, SccVideoFormat format) {
        VideoLog.i("videoDebugInfo", "notifyOnSnapshot ====> [wyUid:" + wyUid + "][sourceId:" + sourceId +
                "][data:" + buff.length + "][length:" + len + "][format.type:" + format.type + "]");
        if (operationDelegates == null || operationDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "notifyOnSnapshot -> no-listener");
            return;
        }
        // The local copy has the same name as the field, so the field is read through this. Later
        // lines in this method use the copy.
        List<WYAVChatOperationDelegate> operationDelegates = new ArrayList<>(this.operationDelegates);
        for (WYAVChatOperationDelegate delegate : operationDelegates) {
            // The same buff array is handed to every listener in turn, so a change one listener
            // makes to its contents is seen by the next one.
            delegate.userOnSnapshot(wyUid, sourceId, buff, len, format);
        }
        VideoLog.d("videoDebugInfo", "notifyOnSnapshot -> no-listener");
    }

    /**
     * Logs the device id, type and state at info level before checking for listeners, so every
     * call is logged.
     */
    void notifyVideoDeviceStateChange(String deviceId, int deviceType, int deviceState) {
        VideoLog.i("videoDebugInfo", "notifyVideoDeviceStateChange ====> [deviceID:" + deviceId +
                "][deviceType:" + deviceType + "][deviceState:" + deviceState + "]");
        if (deviceStateDelegates == null || deviceStateDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "notifyVideoDeviceStateChange -> no-listener");
            return;
        }
        // As in notifyOnSnapshot, the local copy has the same name as the field, which is read
        // through this.
        List<WYAVDeviceStateDelegate> deviceStateDelegates = new ArrayList<>(this.deviceStateDelegates);
        for (WYAVDeviceStateDelegate delegate : deviceStateDelegates) {
            delegate.videoDeviceStateChange(deviceId, deviceType, deviceState);
        }
        VideoLog.d("videoDebugInfo", "notifyVideoDeviceStateChange -> no-listener");
    }

    /**
     * Audio-start events go to the audioDelegates list, which is separate from the voice list that
     * carries volume levels.
     */
    void notifyUserAudioStart(int uid, WYAVUserInfo userInfo) {
        if (audioDelegates == null || audioDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserAudioStart -> no-listener");
            return;
        }
        List<WYAVChatAudioDelegate> tmpList = new ArrayList<>(audioDelegates);
        for (WYAVChatAudioDelegate audioDelegate : tmpList) {
            audioDelegate.userAudioStart(uid, userInfo);
        }

        // The count is logged at info level, while the no-listener case above uses debug level.
        VideoLog.i("videoDebugInfo", "UserAudioStart -> size:" + tmpList.size());
    }

    /**
     * The stop counterpart of notifyUserAudioStart, with the same arguments passed to
     * userAudioStop.
     */
    void notifyUserAudioStop(int uid, WYAVUserInfo userInfo) {
        if (audioDelegates == null || audioDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserAudioStop -> no-listener");
            return;
        }
        List<WYAVChatAudioDelegate> tmpList = new ArrayList<>(audioDelegates);
        for (WYAVChatAudioDelegate audioDelegate : tmpList) {
            audioDelegate.userAudioStop(uid, userInfo);
        }

        VideoLog.i("videoDebugInfo", "UserAudioStop -> size:" + tmpList.size());
    }

    /**
     * Besides logging, reports the listener count, or its absence, to the tracker manager under
     * the name notifyUserVideoStart. The tracker is called on both the early-return path and the
     * normal path.
     */
    void notifyUserVideoStart(int uid, String wyUid, WYAVUserInfo userInfo) {
        if (videoDelegates == null || videoDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "userVideoStart -> no-listener");
            WYSccTrackerManager.getInstance().debugVideo("notifyUserVideoStart", "userVideoStart -> no-listener");
            return;
        }
        List<WYAVChatVideoDelegate> tmpList = new ArrayList<>(videoDelegates);
        for (WYAVChatVideoDelegate videoDelegate : tmpList) {
            videoDelegate.userVideoStart(uid, wyUid, userInfo);
        }
        WYSccTrackerManager.getInstance().debugVideo("notifyUserVideoStart", "userVideoStart -> size:" + tmpList.size());

        VideoLog.d("videoDebugInfo", "userVideoStart -> size:" + tmpList.size());
    }

    /**
     * Unlike notifyUserVideoStart, this method sends nothing to the tracker; it only logs.
     */
    void notifyUserVideoStop(int uid, String wyUid, WYAVUserInfo userInfo) {
        if (videoDelegates == null || videoDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "userVideoStop -> no-listener");
            return;
        }
        List<WYAVChatVideoDelegate> tmpList = new ArrayList<>(videoDelegates);
        for (WYAVChatVideoDelegate videoDelegate : tmpList) {
            videoDelegate.userVideoStop(uid, wyUid, userInfo);
        }

        VideoLog.d("videoDebugInfo", "userVideoStop -> size:" + tmpList.size());
    }

    /**
     * Sends the local playback volume as received to every voice listener.
     */
    void notifyLocalAudioPlayVolume(int volume) {
        if (voiceDelegates == null || voiceDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "LocalAudioPlayVolume -> no-listener");
            return;
        }
        List<WYAVChatVoiceDelegate> tmpList = new ArrayList<>(voiceDelegates);
        for (WYAVChatVoiceDelegate voiceDelegate : tmpList) {
            voiceDelegate.localAudioPlayVolume(volume);
        }

        VideoLog.i("videoDebugInfo", "LocalAudioPlayVolume -> size:" + tmpList.size());
    }

    /**
     * Sends the local recording volume as received to every voice listener.
     */
    void notifyLocalRecordVolume(int volume) {
        if (voiceDelegates == null || voiceDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "localRecordVolume -> no-listener");
            return;
        }
        List<WYAVChatVoiceDelegate> tmpList = new ArrayList<>(voiceDelegates);
        for (WYAVChatVoiceDelegate voiceDelegate : tmpList) {
            voiceDelegate.localRecordVolume(volume);
        }

        VideoLog.i("videoDebugInfo", "localRecordVolume -> size:" + tmpList.size());
    }

    void notifyUserAudioVolume(int uid, int volume, WYAVUserInfo userInfo) {
        if (voiceDelegates == null || voiceDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserAudioVolume -> no-listener");
            return;
        }
        List<WYAVChatVoiceDelegate> tmpList = new ArrayList<>(voiceDelegates);
        for (WYAVChatVoiceDelegate voiceDelegate : tmpList) {
            // The listener method takes volume first and uid second, the reverse of this method's
            // own parameters. For example, notifyUserAudioVolume(7, 40, info) calls
            // userAudioVolume(40, 7, info).
            voiceDelegate.userAudioVolume(volume, uid, userInfo);
        }

        VideoLog.i("videoDebugInfo", "UserAudioVolume -> size:" + tmpList.size());
    }

    /**
     * Passes the headphone value unchanged to headsetPlugState. The log lines here use the
     * UserAudioVolume tag.
     */
    void notifyHeadsetPlugState(int headphone) {
        if (headsetDelegates == null || headsetDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "UserAudioVolume -> no-listener");
            return;
        }
        List<WYAVChatHeadsetDelegate> tmpList = new ArrayList<>(headsetDelegates);
        for (WYAVChatHeadsetDelegate headsetDelegate : tmpList) {
            headsetDelegate.headsetPlugState(headphone);
        }

        VideoLog.i("videoDebugInfo", "UserAudioVolume -> size:" + tmpList.size());
    }

    /**
     * Each of the four stats methods passes one statistics object to a different callback on the
     * same mediaStatsDelegates list. The same object is shared by all listeners rather than copied
     * per listener.
     */
    void notifyVideoRecvStats(WYAVChatVideoRecvStats videoRecvStats) {
        if (mediaStatsDelegates == null || mediaStatsDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "VideoRecvStats -> no-listener");
            return;
        }
        List<WYAVChatMediaStatsDelegate> tmpList = new ArrayList<>(mediaStatsDelegates);
        for (WYAVChatMediaStatsDelegate mediaStatsDelegate : tmpList) {
            mediaStatsDelegate.videoRecvStats(videoRecvStats);
        }

        VideoLog.i("videoDebugInfo", "VideoRecvStats -> size:" + tmpList.size());
    }

    void notifyVideoSendStats(WYAVChatVideoSendStats videoSendStats) {
        if (mediaStatsDelegates == null || mediaStatsDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "VideoSendStats -> no-listener");
            return;
        }
        List<WYAVChatMediaStatsDelegate> tmpList = new ArrayList<>(mediaStatsDelegates);
        for (WYAVChatMediaStatsDelegate mediaStatsDelegate : tmpList) {
            mediaStatsDelegate.videoSendStats(videoSendStats);
        }

        VideoLog.i("videoDebugInfo", "VideoSendStats -> size:" + tmpList.size());
    }

    void notifyAudioSendStats(WYAVChatAudioSendStats audioSendStats) {
        if (mediaStatsDelegates == null || mediaStatsDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "AudioSendStats -> no-listener");
            return;
        }
        List<WYAVChatMediaStatsDelegate> tmpList = new ArrayList<>(mediaStatsDelegates);
        for (WYAVChatMediaStatsDelegate mediaStatsDelegate : tmpList) {
            mediaStatsDelegate.audioSendStats(audioSendStats);
        }

        VideoLog.i("videoDebugInfo", "AudioSendStats -> size:" + tmpList.size());
    }

    void notifyAudioRecvStats(WYAVChatAudioRecvStats audioRecvStats) {
        if (mediaStatsDelegates == null || mediaStatsDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "AudioRecvStats -> no-listener");
            return;
        }
        List<WYAVChatMediaStatsDelegate> tmpList = new ArrayList<>(mediaStatsDelegates);
        for (WYAVChatMediaStatsDelegate mediaStatsDelegate : tmpList) {
            mediaStatsDelegate.audioRecvStats(audioRecvStats);
        }

        VideoLog.i("videoDebugInfo", "AudioRecvStats -> size:" + tmpList.size());
    }

    /**
     * Forwards the new routing value to onAudioRoutingChanged on every routing listener.
     */
    void notifyAudioDevicesRouting(int routing) {
        if (audioDevicesRoutingDelegates == null || audioDevicesRoutingDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "AudioDevicesRouting -> no-listener");
            return;
        }
        List<WYAVAudioDevicesRoutingDelegate> tmpList = new ArrayList<>(audioDevicesRoutingDelegates);
        for (WYAVAudioDevicesRoutingDelegate audioDevicesRoutingDelegate : tmpList) {
            audioDevicesRoutingDelegate.onAudioRoutingChanged(routing);
        }

        VideoLog.i("videoDebugInfo", "AudioDevicesRouting -> size:" + tmpList.size());
    }

    /**
     * Uses the same routing list as notifyAudioDevicesRouting but calls onAudioRoutingError with
     * the routing result.
     */
    void notifyAudioDevicesRoutingError(int routerResult) {
        if (audioDevicesRoutingDelegates == null || audioDevicesRoutingDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "AudioDevicesRoutingError -> no-listener");
            return;
        }
        List<WYAVAudioDevicesRoutingDelegate> tmpList = new ArrayList<>(audioDevicesRoutingDelegates);
        for (WYAVAudioDevicesRoutingDelegate audioDevicesRoutingDelegate : tmpList) {
            audioDevicesRoutingDelegate.onAudioRoutingError(routerResult);
        }

        VideoLog.i("videoDebugInfo", "AudioDevicesRoutingError -> size:" + tmpList.size());
    }

    /**
     * Returns the answer of the first listener in the list, and later listeners never see the
     * frame. For example, with listeners [A, B] where A returns false, the result is false and B
     * is not called. With no listeners the result is true. The method name is spelled notity.
     */
    boolean notityOnRenderVideoFrame(int uid, String wyUid, byte[] data, int len, SccVideoFormat format) {
        if (videoFrameDelegates == null || videoFrameDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "OnRenderVideoFrame -> no-listener");
            return true;
        }
        List<WYAVChatVideoFrameDelegate> tmpList = new ArrayList<>(videoFrameDelegates);
        // Only the first registered delegate decides the result.
        for (WYAVChatVideoFrameDelegate videoFrameDelegate : tmpList) {
            return videoFrameDelegate.onRenderVideoFrame(uid, wyUid, data, len, format);
        }

        VideoLog.d("videoDebugInfo", "OnRenderVideoFrame -> size:" + tmpList.size());
        return true;
    }

    /**
     * Capture-side counterpart of notityOnRenderVideoFrame, with the same rule: the first listener
     * decides, and true is returned when there is none. The frame bytes are passed without
     * copying.
     */
    boolean notityOnCaptureVideoFrame(String wyUid, byte[] data, int len, SccVideoFormat format) {
        if (videoFrameDelegates == null || videoFrameDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "onCaptureVideoFrame -> no-listener");
            return true;
        }
        List<WYAVChatVideoFrameDelegate> tmpList = new ArrayList<>(videoFrameDelegates);
        // Only the first registered delegate decides the result.
        for (WYAVChatVideoFrameDelegate videoFrameDelegate : tmpList) {
            return videoFrameDelegate.onCaptureVideoFrame(wyUid, data, len, format);
        }

        VideoLog.d("videoDebugInfo", "onCaptureVideoFrame -> size:" + tmpList.size());
        return true;
    }

    /**
     * Unlike the two frame hooks above, this goes to every video frame listener. It passes the
     * first frame's width, height and rotation.
     */
    void notityOnUserFirstVideoFrame(int uid, String wyUid, int videoWidth, int videoHeight, int rotation) {
        if (videoFrameDelegates == null || videoFrameDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "OnUserFirstVideoFrame -> no-listener");
            return;
        }
        List<WYAVChatVideoFrameDelegate> tmpList = new ArrayList<>(videoFrameDelegates);
        for (WYAVChatVideoFrameDelegate videoFrameDelegate : tmpList) {
            videoFrameDelegate.onUserFirstVideoFrame(uid, wyUid, videoWidth, videoHeight, rotation);
        }

        VideoLog.d("videoDebugInfo", "OnUserFirstVideoFrame -> size:" + tmpList.size());
    }

    /**
     * Also goes to every listener. The width and height parameters are named oldVideoWidth and
     * oldVideoHeight and are passed on under those names.
     */
    void notityOnUserVideoSizeChanged(int uid, String wyUid, int oldVideoWidth, int oldVideoHeight, int rotation) {
        if (videoFrameDelegates == null || videoFrameDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "OnUserVideoSizeChanged -> no-listener");
            return;
        }
        List<WYAVChatVideoFrameDelegate> tmpList = new ArrayList<>(videoFrameDelegates);
        for (WYAVChatVideoFrameDelegate videoFrameDelegate : tmpList) {
            videoFrameDelegate.onUserVideoSizeChanged(uid, wyUid, oldVideoWidth, oldVideoHeight, rotation);
        }

        VideoLog.d("videoDebugInfo", "OnUserVideoSizeChanged -> size:" + tmpList.size());
    }

    /**
     * Sends a no-argument media receive error signal to every listener registered with
     * setMediaRecvErrorDelegates.
     */
    void notifyMediaRecvError() {
        if (mediaRecvErrorDelegates == null || mediaRecvErrorDelegates.isEmpty()) {
            VideoLog.d("videoDebugInfo", "mediaRecvErrorDelegatess -> no-listener");
            return;
        }
        List<WYAVChatMediaRecvErrorDelegate> tmpList = new ArrayList<>(mediaRecvErrorDelegates);
        for (WYAVChatMediaRecvErrorDelegate mediaRecvErrorDelegate : tmpList) {
            mediaRecvErrorDelegate.onMediaDataReceiverError();
        }
        VideoLog.d("videoDebugInfo", "mediaRecvErrorDelegatess -> size:" + tmpList.size());
    }

}
