/*
 * Defines the abstract call engine that the rest of the program reaches through one shared
 * instance. Its methods cover engine setup and teardown, starting, answering, refusing and ending
 * one-to-one or multi-party calls, and joining an existing room. They also cover local preview and
 * remote video binding, audio routing, recording and floating-window switching. getInstance lazily
 * builds a single WYAVChatMgr, so every call on the returned object lands in that subclass. Events
 * come back through listener objects, each kind added with a set method and dropped with its
 * remove method, and through the blocks passed to the call-control methods. Call progress is held
 * in the protected mStatus field, drawn from the CallStatus enum.
 */
package com.talriro.video.scc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.base.entity.CallMessageDO;
import com.talriro.video.base.task.video.WYAVBlock;
import com.talriro.video.base.task.video.WYAVCompleteBlock;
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
import com.talriro.video.scc.entity.WYAVChatHangupReason;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.entity.WYAVOption;
import com.talriro.video.scc.entity.WYVideoRenderMode;
import com.talriro.video.scc.ui.WYSccVideoLayout;
import com.talriro.video.scc.videotask.WYAVGetExistVideoInfoBlock;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class WYAVChatEngine {

    /**
     * Holder idiom: the JVM initializes this nested class, and so constructs the WYAVChatMgr, only
     * the first time getInstance reads the field. Class initialization runs once under the JVM's
     * own lock, so concurrent first callers still share one object without any synchronized code
     * here.
     */
    private static class WYAVChatHolder {
        private static WYAVChatMgr instance = new WYAVChatMgr();
    }

    /**
     * Returns the same object on every call; its runtime type is WYAVChatMgr, so each abstract
     * method below dispatches to that subclass's implementation.
     */
    public static WYAVChatEngine getInstance() {

        return WYAVChatHolder.instance;
    }

    public abstract void sendVideoMessage(CallMessageDO.CallMessageEnum type, CallMessageDO.CallMessageNoticeEnum noticeEnum);

    public abstract boolean isIdle();

    public abstract WYAVChatSession getmSession();

    /**
     * Counterpart of registerListeners; both are abstract, so what repeated or unmatched calls do
     * is decided entirely by WYAVChatMgr.
     */
    public abstract void unRegisterListeners();

    public abstract void registerListeners();

    /**
     * No-argument stop for the preview started by startPreview(int); a preview started for an
     * account is stopped with the String overload further down.
     */
    public abstract int stopPreview();

    /**
     * Takes the same container, uid and playUrl that bindRemoteVideo receives, minus the render
     * mode, so callers must keep those values to undo a binding.
     */
    public abstract void unbindRemoteVideo(ViewGroup surfaceView, int uid, String playUrl);
    /** 移除观察者*/
    public abstract void removeDelegate(WYAVChatEngineDelegate delegate);

    /** 添加观察者*/
    public abstract void setDelegate(WYAVChatEngineDelegate delegate);

    /** 添加观察者*/
    abstract void setDelegateFirst(WYAVChatEngineDelegate delegate);

    /**
     * Remote video is switched here by account string, while bind and unbind address the remote
     * stream by int uid, so callers need both identifiers for one participant.
     */
    public abstract int controlRemoteVideo(String userAccId, boolean enable);

    /**
     * Undoes bindLocalVideo for the given container; the ch and render mode passed at bind time
     * are not asked for again.
     */
    public abstract void unbindLocalVideo(ViewGroup mSurfaceView);

    /**
     * Local and remote binding both take a ViewGroup container rather than a concrete surface,
     * together with a WYVideoRenderMode for how the picture fills it.
     */
    public abstract void bindLocalVideo(ViewGroup surfaceView, int ch, WYVideoRenderMode mode);

    public abstract void bindRemoteVideo(ViewGroup surfaceView, int uid, String playUrl, WYVideoRenderMode mode);

    /**
     * 初始化引擎
     *
     * @param application
     */
    public abstract void init(Application application);

    /**
     * 设置鉴权信息
     */
    public abstract String getAppKey();

    /**
     * Setter for the value returned by getAppKey, which the comment above describes as
     * authentication information.
     */
    public abstract void setAppKey(String appKey);

    public abstract String getResource();

    /**
     * Setter counterpart of getResource, despite the different name.
     */
    public abstract void setAppResource(String resource);

    /**
     * 创建引擎
     *
     * @return
     */
    public abstract boolean createEngine();

    /**
     * 销毁引擎
     *
     * @return
     */
    public abstract int destroyEngine();

    /**
     * 释放图像编解码类库资源，预览结束，切后台时释放。
     */
    @Deprecated
    public abstract void releaseResource();

    /**
     * 获取模拟的父类VideoView  用于记录切换成小屏
     *
     * @return
     */
    public abstract WYSccVideoLayout getVideoView();

    /**
     * 启动本地视频预览
     */
    public abstract int startPreview(int ch);

    /**
     * Account-keyed preview; stop it with stopPreview(String account) rather than the no-argument
     * stopPreview.
     */
    public abstract int startPreview(String account, int ch);

    public abstract int stopPreview(String account);

    /**
     * 释放小屏
     */
    public abstract void releaseSmallWindow();

    /**
     * 启动混音
     */
    public abstract void startAudio();

    /**
     * 停止混音
     */
    public abstract void stopAudio();

    /**
     * 返回图像参数配置对象
     *
     * @return 图像参数配置对象
     */
    @Deprecated
    public abstract WYAVOption getWYAVOption();

    /**
     * 取消（发起方因为无应答而挂断通话）
     *
     * @return
     */
    public abstract int cancel();

    /**
     * 挂断
     *
     * @param
     * @return
     */
    public abstract int hangup(WYAVChatHangupReason type);

    /**
     * Overload of hangup that, besides the reason, takes an Activity and a WYAVCompleteBlock for
     * the caller to be notified through.
     */
    public abstract int hangup(Activity activity, WYAVChatHangupReason type, WYAVCompleteBlock completeBlock);

    /**
     * 拒绝
     *
     * @return
     */
    public abstract int refuse();

    /**
     * 接听
     *
     * @return
     */
    public abstract int accept(WYAVOption option, WYAVBlock cb);

    /**
     * accept has four overloads, combining an optional Activity with an optional CallMemberDO;
     * every one of them takes the WYAVOption and a WYAVBlock callback.
     */
    public abstract int accept(WYAVOption option, CallMemberDO callMemberDO, WYAVBlock block);

    public abstract int accept(Activity activity, WYAVOption option, WYAVBlock cb);

    public abstract int accept(Activity activity, WYAVOption option, CallMemberDO callMemberDO, WYAVBlock block);

    /**
     * 时间到时调用，该接口只能由发起者调用
     *
     * @param channelName 频道名
     * @return 0成功 非0失败
     */
    public abstract int timeoutCancel(String channelName);

    /**
     * Unlike timeoutCancel it takes no channel name and returns void, so the caller gets no result
     * code back.
     */
    public abstract void timeoutRefuse();

    /**
     * 切换发话器状态
     *
     * @param isSpeaker true：扬声器  false：听筒
     * @return
     */
    public abstract int setLoudspeakerStatus(boolean isSpeaker);

    public abstract int controlLocalAudio(boolean muteIsTrue);

    /**
     * 切换摄像头
     *
     * @return 0：切换成功
     */
    public abstract int switchCamera();

    /**
     * 去掉预览摄像头的图像
     *
     * @param surfaceView
     */
    public abstract int removePreviewCanvas(ViewGroup surfaceView);

    /**
     * 将设备的画面添加到surfaceView上
     *
     * @param surfaceView
     */
    public abstract int addOrUpdatePreviewCanvas(ViewGroup surfaceView, WYVideoRenderMode renderMode);

    /**
     * Account-keyed overload of addOrUpdatePreviewCanvas, in the same style as
     * startPreview(String, int).
     */
    public abstract int addOrUpdatePreviewCanvas(ViewGroup surfaceView, String account, WYVideoRenderMode renderMode);


    public abstract int snapshot(String account, String filePath);

    public abstract int openLocalCamera(boolean resume);

    /**
     * 启动录制声音数据
     *
     * @param path  指定文件保存路径,注意必须要在sd卡的可用目录中
     * @param index 区分同一个channel下录制多个文件
     * @return
     */
    public abstract int startAudioRecording(String path, String channel, int index);

    /**
     * 停止录制声音数据
     *
     * @return 0表示成功
     */
    public abstract int stopAudioRecording(String path);

    /**
     * Paired with getHalfwayInvitationActivityClass, which returns a map of the same
     * String-to-String type.
     */
    public abstract void setHalfwayInvitationActivityClass(Map<String, String> map);

    public abstract int getDevicesCount();

    /**
     * The two StringBuffer arguments act as out-parameters for the device name and guid, since a
     * String argument could not be changed in place; the int return is separate from them.
     */
    public abstract int getDeviceInfo(int index, StringBuffer devName, StringBuffer devGuid);

    /**
     * From here on each listener kind is handled by a remove/set pair, and each remove takes the
     * same delegate type as its set.
     */
    public abstract void removeDeviceStateDelegate(WYAVDeviceStateDelegate observer);

    public abstract void setDeviceStateDelegate(WYAVDeviceStateDelegate observer);

    /**
     * outDeviceId is an out-parameter like the buffers of getDeviceInfo, while defaultDeviceId is
     * passed in as a plain String.
     */
    public abstract int getDevice(StringBuffer outDeviceId, String defaultDeviceId);

    public abstract void removeAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate observer);

    public abstract void setAudioDevicesRoutingDelegate(WYAVAudioDevicesRoutingDelegate observer);

    public abstract int setDevice(String deviceId, String defaultDeviceId);

    public abstract void removeNetQualityOriginDelegate(WYAVChatNetQualityOriginDelegate delegate);

    /**
     * Counterpart of removeNetQualityOriginDelegate; this name is spelled Orgin, and callers must
     * use it exactly as written.
     */
    public abstract void setNetQualityOrginDelegate(WYAVChatNetQualityOriginDelegate delegate);

    public abstract void removeNetQualityDelegate(WYAVChatNetQualityDelegate delegate);

    public abstract void setNetQualityDelegate(WYAVChatNetQualityDelegate delegate);

    public abstract void removeVideoFrameDelegate(WYAVChatVideoFrameDelegate delegate);

    public abstract void setVideoFrameDelegate(WYAVChatVideoFrameDelegate delegate);

    public abstract void removeMediaRecvErrorDelegate(WYAVChatMediaRecvErrorDelegate delegate);

    public abstract void setMediaRecvErrorDelegate(WYAVChatMediaRecvErrorDelegate delegate);

    public abstract void removeHeadsetDelegate(WYAVChatHeadsetDelegate delegate);

    public abstract void setHeadsetDelegate(WYAVChatHeadsetDelegate delegate);

    public abstract void removeTelRejectDelegate(WYAVChatTelRejectDelegate delegate);

    public abstract void setTelRejectDelegate(WYAVChatTelRejectDelegate delegate);

    public abstract void removeOperationDelegate(WYAVChatOperationDelegate delegate);

    public abstract void setOperationDelegate(WYAVChatOperationDelegate delegate);

    public abstract void removeMediaStatsDelegate(WYAVChatMediaStatsDelegate delegate);

    public abstract void setMediaStatsDelegate(WYAVChatMediaStatsDelegate delegate);

    public abstract void removeAudioDelegate(WYAVChatAudioDelegate delegate);

    public abstract void setAudioDelegate(WYAVChatAudioDelegate delegate);

    public abstract void removeVideoDelegate(WYAVChatVideoDelegate delegate);

    public abstract void setVideoDelegate(WYAVChatVideoDelegate delegate);

    public abstract void removeVoiceDelegate(WYAVChatVoiceDelegate delegate);

    public abstract void setVoiceDelegate(WYAVChatVoiceDelegate delegate);

    /**
     * Paired with stopAudioDump, which takes no arguments, so the path and length given here are
     * the only description of the dump.
     */
    public abstract int startAudioDump(String path, long length);

    public abstract int stopAudioDump();

    public abstract void setSampleRate(int rate);

    public abstract void appSupplementaryLog(String log);

    /**
     * Overload of refuse that takes a long and returns void, unlike the no-argument refuse, which
     * returns an int.
     */
    public abstract void refuse(long time);

    public abstract int halfwayInvite(Activity context, String account, String sessionId, String channelName, String customInfo, String recordName, List<CallMemberDO> clickMemberArray, WYAVBlock cb);

    public abstract Map<String, String> getHalfwayInvitationActivityClass();

    /**
     * Returns void, so the WYAVGetExistVideoInfoBlock is the only way the caller receives the
     * information.
     */
    public abstract void getExistVideoInfo(String sessionId, String sponsorAccId, String channelName, WYAVGetExistVideoInfoBlock cb);

    /**
     * Enters a room by numeric roomId; the overload below differs only by the extra Activity
     * argument.
     */
    public abstract int enterExistVideoByRoomId(WYAVOption wyavOption, long roomId, CallMemberDO callMemberDO, WYAVCompleteBlock cb);

    public abstract int enterExistVideoByRoomId(Activity context, WYAVOption wyavOption, long roomId, CallMemberDO callMemberDO, WYAVCompleteBlock cb);

    /**
     * Takes a JSONObject instead of a completion block, alongside the same WYAVOption and
     * CallMemberDO as the other enter variants.
     */
    public abstract int enterExistVideoBySubTypeSuccess(WYAVOption wyavOption, CallMemberDO callMemberDO,JSONObject json);

    /**
     * Enters by subType, channelName and recordID rather than by a room id; the next overload adds
     * an Activity.
     */
    public abstract int enterExistVideoBySubType(WYAVOption wyavOption, String subType, String channelName, String recordID, CallMemberDO callMemberDO, WYAVCompleteBlock cb);

    public abstract int enterExistVideoBySubType(Activity context, WYAVOption wyavOption, String subType, String channelName, String recordID, CallMemberDO callMemberDO, WYAVCompleteBlock cb);

    /**
     * Same parameter shape as sponsorChatSuccess below: a JSONObject followed by recordName and
     * sessionId.
     */
    public abstract int sponsorMultiChatSuccess(JSONObject jsonObject, String recordName, String sessionId);

    public abstract int sponsorChatSuccess(JSONObject jsonObject, String recordName, String sessionId);

    /**
     * The overload below takes identical arguments, preceded by an Activity.
     */
    public abstract int sponsorChat(WYAVChatRoomType roomType, String account, String sessionId, String channelName, String customInfo, String customInforBeforeOverTime, WYAVChatType type, List<CallMemberDO> clickMemberArray, WYAVBlock cb);

    public abstract int sponsorChat(Activity context, WYAVChatRoomType roomType, String account, String sessionId, String channelName, String customInfo, String customInforBeforeOverTime, WYAVChatType type, List<CallMemberDO> clickMemberArray, WYAVBlock cb);

    public abstract void audioVideoTransform(WYAVChatType type, WYAVBlock block);

    /**
     * The three overloads add, in turn, a View and then WindowManager.LayoutParams after the
     * Intent.
     */
    public abstract int changeToFloatWindow(Intent floatWindow);

    public abstract int changeToFloatWindow(Intent floatWindow, View view);

    public abstract int changeToFloatWindow(Intent floatWindow, View view, WindowManager.LayoutParams params);

    /**
     * replaceToFloatWindow puts the View first and the Intent last, the reverse of
     * changeToFloatWindow's argument order.
     */
    public abstract int replaceToFloatWindow(View frameLayout);

    public abstract int replaceToFloatWindow(View frameLayout, Intent floatWindow);

    public abstract int replaceToFloatWindow(View frameLayout, WindowManager.LayoutParams params, Intent floatWindow);

    public abstract int videoOnline();

    /**
     * Protected, so code outside this package and the subclasses cannot name these states.
     */
    protected enum CallStatus {
        eCallIdle,                  // 空闲, 初始状态、挂断、取消或拒绝
        eCallIncoming,          // 被叫且响铃, resume无通话
        eCallEnter,             // 主叫或接听 登录并创建视频
        eCallWait,              // 等待对方响应
        eCallEstablish,         // 接听或被拒绝后通话建立
        eCallEnd,           // 通话结束, resume无通话, 指通话建立
    }

    /**
     * Every instance starts in eCallIdle; because getInstance hands out one shared WYAVChatMgr,
     * this field is the call state for that engine.
     */
    protected CallStatus mStatus = CallStatus.eCallIdle;
}
