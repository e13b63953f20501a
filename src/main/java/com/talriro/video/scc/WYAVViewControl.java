/*
 * Singleton that runs the call screen: it builds one local view and one remote view per
 * participant inside a video layout, binds and unbinds local and remote streams through the chat
 * engine, and shows a draggable floating window for audio or video calls. init must run first;
 * startVideo clears any earlier call, builds the participant views and registers this object with
 * the engine, the headset watcher and the wait-timeout watcher. clear, reached from chatDidEnd,
 * releaseResource or the next startVideo, unregisters all of them and drops the views. Engine
 * callbacks usually carry a tbUid and app calls a wyUid, and both are resolved against
 * mRemoteVideoViewList. The floating-window flag decides whether the per-second timer shows toasts
 * and hangs up or broadcasts the count, and whether the end of a call also tears down the floating
 * window.
 */
package com.talriro.video.scc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.base.entity.WYAVUserStatus;
import com.talriro.video.base.tool.NetWorkUtils;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.base.tool.WYVideoAudioUtils;
import com.talriro.video.base.tool.floatutils.WYVideoFloatUtils;
import com.talriro.video.scc.delegate.WYAVChatAudioDelegate;
import com.talriro.video.scc.delegate.WYAVChatEngineDelegate;
import com.talriro.video.scc.delegate.WYAVChatVideoDelegate;
import com.talriro.video.scc.delegate.WYAVChatVoiceDelegate;
import com.talriro.video.scc.entity.WYAVChatEndReason;
import com.talriro.video.scc.entity.WYAVChatHangupReason;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.manager.WYSccFloatWindowManager;
import com.talriro.video.scc.manager.WYSccFloatWindowOnTouchListener;
import com.talriro.video.scc.tool.WYAVWaitTimeOutWatcher;
import com.talriro.video.scc.tool.WYSccHeadsetPlugWatcher;
import com.talriro.video.scc.tool.WYSccTimeWatcher;
import com.talriro.video.scc.tool.WYSccToastUtils;
import com.talriro.video.scc.tool.WYSccVideoUtils;
import com.talriro.video.scc.tracker.WYSccTrackerManager;
import com.talriro.video.scc.ui.WYSccInterceptFrameLayout;
import com.talriro.video.scc.ui.WYSccLocalVideoView;
import com.talriro.video.scc.ui.WYSccRemoteVideoView;
import com.talriro.video.scc.ui.WYSccVideoLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tb.sccengine.scc.core.render.SccVideoContainer;

public class WYAVViewControl implements WYAVChatEngineDelegate, WYAVChatVideoDelegate,
        WYAVChatAudioDelegate, WYAVChatVoiceDelegate, WYSccHeadsetPlugWatcher.HeadsetPlugListener, WYAVWaitTimeOutWatcher.IWYAVWaitTimeOutListener,
        WYSccTimeWatcher.IWY30SecondsListener {

    private static final String TAG = "WYAVViewControl";

    /**
     * Created lazily by getInstance, so every field below is shared by all callers for the life of
     * the process.
     */
    private static WYAVViewControl instance;
    /**
     * Set by init and used for inflation, toasts, broadcasts and the float-window manager; it
     * stays null until init runs.
     */
    private Context mContext;
    // 视频控制
    private WYSccLocalVideoView mLocalVideoView;
    /**
     * One entry per remote participant view, in the same objects that are added to
     * mVideoContainer; entries are looked up by view id (the tbUid), by wyUid, or by tbUid plus
     * source id, and removed with their view.
     */
    private List<WYSccRemoteVideoView> mRemoteVideoViewList = new ArrayList<>();
    //============视频相关控件====================
    private ImageView mIvVideoImg;
    /**
     * Visible only in the multi-person video float window, where it shows the waiting text until
     * the session has a start time and elapsed call time after that.
     */
    private Chronometer mVideoChronometer;
    private RelativeLayout mRlVideoOnClick;
    /**
     * Inner slot of the video float window; it holds a caller's custom view, or for 1v1 calls the
     * whole video container.
     */
    private FrameLayout mFlVideo;
    /**
     * Root of the video float window, inflated once in init and handed to the float-window manager
     * each time the window is shown.
     */
    private FrameLayout mVideoFloatLayout;
    //============语音相关控件====================
    private Chronometer mAudioChronometer;
    private RelativeLayout mAudioFloatLayout;
    /**
     * Root that is actually handed to the float-window manager for audio calls; it wraps either
     * the caller's custom view or mAudioFloatLayout.
     */
    private FrameLayout mAudioInterceptFloatLayout;
    private WYSccHeadsetPlugWatcher mHeadsetPlugWatcher;//耳机插拔
    //============监测相关====================
    private boolean mIsShowInWindow = false;
    /**
     * tbUid of the local user, stored by didChatConnected; it is -1 before connection and after
     * clear, so no remote tbUid matches it then.
     */
    private int mLocalUserTBUid = -1;

    /**
     * Layout holding the local and remote views; startVideo creates it and clear sets it back to
     * null.
     */
    private WYSccVideoLayout mVideoContainer;

    private WYAVViewControl() {
    }

    /**
     * The first null test skips the lock once the instance exists; the second test inside the lock
     * stops two threads that both saw null from each creating an object.
     */
    public static WYAVViewControl getInstance() {
        if (null == instance) {
            synchronized (WYAVViewControl.class) {
                if (null == instance) {
                    instance = new WYAVViewControl();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化操作-（应用初始化时候就调用）
     */
    public void init(Context context) {
        // Must run before startVideo or clear, which use the float layouts inflated here without
        // null checks.
        mContext = context;
        mVideoFloatLayout = (FrameLayout) View.inflate(context, R.layout.gh_scc_video_button_layout, null);
        mRlVideoOnClick = (RelativeLayout) mVideoFloatLayout.findViewById(R.id.rl_video_onclick);
        mFlVideo = (FrameLayout) mVideoFloatLayout.findViewById(R.id.fl_video);
        mVideoChronometer = (Chronometer) mVideoFloatLayout.findViewById(R.id.chronometer_video);
        mIvVideoImg = (ImageView) mVideoFloatLayout.findViewById(R.id.iv_video_img);
        mAudioFloatLayout = (RelativeLayout) View.inflate(mContext, R.layout.gh_scc_audio_button_layout, null);
        mAudioChronometer = (Chronometer) mAudioFloatLayout.findViewById(R.id.chronometer);
        // Created here but only started in startVideo and stopped in clear.
        mHeadsetPlugWatcher = new WYSccHeadsetPlugWatcher(context);
        mAudioInterceptFloatLayout = new WYSccInterceptFrameLayout(context);
    }

    /**
     * 通话开始，创建参与者视图并注册监听
     */
    public void startVideo() {
        // Drops listeners and views left from an earlier call so that delegates are not registered
        // twice and stale views are not reused.
        clear();
        // clear has just set mVideoContainer to null, so this test always passes and every call
        // starts with a fresh layout.
        if (null == mVideoContainer) {
            mVideoContainer = new WYSccVideoLayout(mContext);
        }
        WYAVWaitTimeOutWatcher.getInstance().setListener(this);
        // Views are built before the engine delegates are registered, because callbacks such as
        // didUserJoined and userVideoStart look them up in mRemoteVideoViewList and
        // mVideoContainer.
        createParticipantsView();//添加本地和远端participants控件

        WYAVChatEngine.getInstance().setDelegateFirst(this);
        WYAVChatEngine.getInstance().setAudioDelegate(this);
        WYAVChatEngine.getInstance().setVideoDelegate(this);
        WYAVChatEngine.getInstance().setVoiceDelegate(this);
        mHeadsetPlugWatcher.setHeadsetPlugListener(this);
        mHeadsetPlugWatcher.startWatch();
    }

    /**
     * 半路邀请成员，把剩余人员添加视频中
     */
    public void halfwayInvite() {
        //添加本地和远端HalfwayInviter控件
        createHalfwayInviterView();
    }

    /**
     * 获取视图控件的容器，并将其从父布局中移除
     */
    public WYSccVideoLayout getUserViewsContainer() {
        // Detaches the container so the caller can add it to its own layout without the one-parent
        // error from addView; returns null before startVideo or after clear.
        if (mVideoContainer != null) {
            WYSccVideoUtils.removeFromParent(mVideoContainer);
        }
        return mVideoContainer;
    }

    /**
     * 删除悬浮窗, 在退出时调用
     */
    public void removeFloatWindow() {
        // Any exception from the manager is swallowed, so callers such as chatDidEnd still go on
        // to releaseSmallWindow and clear.
        try {
            WYSccFloatWindowManager.getInstance(mContext).removeFloatWindow();
        } catch (Exception e) {
        }
    }

    /**
     * 控制本地摄像头
     *
     * @param isOpenCamera true：开启  false：关闭
     */
    public void controlLocalCamera(boolean isOpenCamera) {
        // Reopening binds with the tbUid stored by didChatConnected; called before connection it
        // passes -1.
        if (isOpenCamera) {
            bindLocalVideo(mLocalUserTBUid);
        } else {
            unbindLocalVideo();
        }
    }

    /**
     * 控制本地声音
     *
     * @param isOpenAudio true：开启  false：关闭
     */
    public void controlLocalAudio(boolean isOpenAudio) {
        Log.d(TAG, "controlLocalAudio ====> [isOpenAudio:" + isOpenAudio + "]");
        // Closing also hides the local speaker icon; opening leaves the icon to the volume
        // callbacks.
        if (isOpenAudio) {
            openAudio();
        } else {
            stopAudio();
        }
    }

    /**
     * 控制远程视频 -分摄像头开启和关闭 开启和关闭之后各重新绑定新流回调对方视频
     *
     * @param wyUid               当前用户的wyUID
     * @param isSubscribeVideo true：绑定  false：解绑
     */

    public void controlRemoteVideo(String wyUid, boolean isSubscribeVideo) {
        WYSccTrackerManager.getInstance().debugVideo("controlremotevideo", "wyUid:" + wyUid + "isSubscribeVideo:" + isSubscribeVideo);
        VideoLog.i(TAG, "controlRemoteVideo ====> [isOpenAudio:" + wyUid + "][isSubscribeVideo:" + isSubscribeVideo + "]");
        // false unbinds but keeps the view's source id, so a later true can rebind the same
        // stream; a view whose source id was cleared by userVideoStop is skipped until
        // userVideoStart sets it again.
        if (isSubscribeVideo) {//开启 - 绑定
            reBindRemoteVideoView(wyUid);
        } else {
            unbindRemoteVideoView(wyUid);
        }
    }

    /**
     * 显示悬浮窗内容
     */
    public void showFloatWindow(Intent intent, View view, WindowManager.LayoutParams params) {
        // Any chat type other than AUDIO is treated as video; the session must exist because
        // getmSession() is dereferenced.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.AUDIO) {
            showAudioFloatWindow(intent, view, params);
        } else {
            showVideoFloatWindow(intent, view, params);
        }
    }

    /**
     * 替换悬浮窗内容
     *
     * @param replaceView 可传null
     */
    public void replaceFloatWindow(View replaceView) {
        replaceFloatWindowView(replaceView);
    }

    /**
     * 替换悬浮窗内容，并指定跳转页面
     *
     * @param replaceView 可传null、指定跳转页面intent
     */
    public void replaceFloatWindow(View replaceView, Intent jumpIntent) {
        replaceFloatWindowView(replaceView);
        // The jump intent is set even when replaceView is null and the view swap is skipped.
        WYSccFloatWindowManager.getInstance(mContext).setJumpIntent(jumpIntent);
    }

    public void replaceFloatWindow(View replaceView, WindowManager.LayoutParams layoutParams, Intent jumpIntent) {
        // Each null argument is skipped, so a caller can change only the view, only the params or
        // only the jump intent.
        if (replaceView != null) {
            replaceFloatWindowView(replaceView);
        }
        if (layoutParams != null) {
            // Params are applied to whichever root this chat type put into the window: the
            // intercept layout for audio, the button layout for video.
            if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.AUDIO) {
                WYSccFloatWindowManager.getInstance(mContext).replaceLayoutParams(mAudioInterceptFloatLayout, layoutParams);
            } else {
                WYSccFloatWindowManager.getInstance(mContext).replaceLayoutParams(mVideoFloatLayout, layoutParams);
            }
        }
        if (jumpIntent != null) {
            WYSccFloatWindowManager.getInstance(mContext).setJumpIntent(jumpIntent);
        }
    }

    /**
     * 销毁资源
     */
    public void releaseResource() {
        // clear first removes all listeners, then the audio mode goes back to normal if this SDK
        // controls the speakerphone.
        clear();
        resetModelNormal();
    }

    /**
     * 小窗模式: 销毁view
     */
    public void releaseSmallWindow() {
        VideoLog.i("videoDebugInfo", "service releaseSmallWindow enter...");
        // Empties both float containers so the views they held can be attached elsewhere; the
        // roots themselves are kept for the next float window.
        mFlVideo.removeAllViews();
        mAudioInterceptFloatLayout.removeAllViews();
    }

    @Override
    public void didUserRefusedInvitation(WYAVUserInfo wyavUserInfo, String reasonMsg) {
        // In both video and audio calls the refusing user's view is removed by wyUid; a null user
        // or another chat type changes nothing.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            if (wyavUserInfo != null) {
                removeRemoteViewByUserId(wyavUserInfo.uid);
            }
        } else if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.AUDIO) {
            if (wyavUserInfo != null) {
                //语音(附带可能的悬浮窗)有可能需要处理拒绝问题
                removeRemoteViewByUserId(wyavUserInfo.uid);
            }
        }
    }

    @Override
    public void userVideoStart(int tbUid, String videoSourceId, WYAVUserInfo wyavUserInfo) {
        VideoLog.d("videoDebugInfo","userVideoStart>>>>" + "tbUid:" + tbUid + "sourceId:" + videoSourceId + "userInfo:" + wyavUserInfo.toString());
        WYSccTrackerManager.getInstance().debugVideo("userVideoStart", "tbUid:" + tbUid + "sourceId:" + videoSourceId + "userInfo:" + wyavUserInfo.toString());
        // Video calls bind the stream into the view whose id matches tbUid; audio calls go to
        // bindRemoteAudio.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            bindRemoteVideoView(tbUid, videoSourceId);
        } else {
            //语音
            bindRemoteAudio(tbUid, wyavUserInfo);
        }
    }

    @Override
    public void userVideoStop(int tbUid, String videoSurceId, WYAVUserInfo wyavUserInfo) {
        VideoLog.d("videoDebugInfo","userVideoStop>>>>" + "tbUid:" + tbUid + "sourceId:" + videoSurceId + "userInfo:" + wyavUserInfo.toString());
        // This path clears the view's source id, unlike controlRemoteVideo(false), so
        // reBindRemoteVideoView refuses this view until the next userVideoStart.
        unbindRemoteVideoView(tbUid, videoSurceId);
    }

    @Override
    public void userAudioStart(int tbUid, WYAVUserInfo wyavUserInfo) {
    }

    @Override
    public void userAudioStop(int tbUid, WYAVUserInfo wyavUserInfo) {
        // In a multi room this hides the mute marker on the view whose id equals tbUid; other
        // rooms return early.
        controlMutePrompt(tbUid, false);
    }

    @Override
    public void localAudioPlayVolume(int i) {
        Log.d(TAG, "localAudioPlayVolume ====> [volume:" + i + "]");
    }

    @Override
    public void localRecordVolume(int volume) {
        Log.d(TAG, "localRecordVolume ====> [volume:" + volume + "]");
        // Passing the stored local tbUid makes controlSpeakerPrompt take its local-view branch.
        controlSpeakerPrompt(volume, mLocalUserTBUid, null);
    }

    @Override
    public void userAudioVolume(int volume, int selfTbuid, WYAVUserInfo wyavUserInfo) {
        Log.d(TAG, "userAudioVolume ====> [volume:" + volume + "][tbUid:" + selfTbuid + "][userInfo:" + (wyavUserInfo != null ? wyavUserInfo.toJSON().toString() : "为空") + "]");
        // Remote volume drives the speaker icon on the remote view matched by tbUid, in multi
        // rooms only.
        controlSpeakerPrompt(volume, selfTbuid, wyavUserInfo);
    }


    /**
     * 耳机插拔事件处理
     */
    @Override
    public void HeadsetPlugState(int plugState) {
        VideoLog.d("videoDebugInfo", "state:" + plugState);
        VideoLog.d("videoDebugInfo", WYAVSccVideoConfigManager.getInstance().getSccVideoConfig().isInnerControllerSpeakerphone ? "state: 内部设置" : "state: 不设置");
        // Speakerphone is switched here only when the config lets the SDK control it; the state is
        // forwarded below either way.
        if (WYAVSccVideoConfigManager.getInstance().getSccVideoConfig().isInnerControllerSpeakerphone) {
            // State 0 turns the speakerphone on, state 1 turns it off, and any other value changes
            // no routing here.
            if (plugState == 0) {//扬声器
                try {
                    WYVideoAudioUtils.setSpeakerphoneOn(true, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (plugState == 1) {//耳机
                try {
                    WYVideoAudioUtils.setSpeakerphoneOn(false, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Listeners registered with the helper receive every plug state, whatever the config says.
        WYAVChatEngineHelper.getInstance().notifyHeadsetPlugState(plugState);
    }


    /*===========================监听===================================*/
    @Override
    public void transformModel(WYAVChatType wyavChatType) {
    }

    @Override
    public void onPartTimeOut() {
        // Only logged; removal of views that never joined is handled per view through the listener
        // set in addTimeOutListener.
        VideoLog.d("videoDebugInfo", "onPartTimeOut ====> 60s超时计时 -> 移除超时未进入视图");
    }

    @Override
    public void onSecondsPassed(int seconds) {
        // Only while the float window is shown does this method warn and hang up; otherwise the
        // count is broadcast for the page to handle.
        if (mIsShowInWindow) {
            Log.d(TAG, "onSecondsPassed toastTimeUtil seconds:" + seconds);
            // 720 s is 180 s before the 900 s cut-off, matching the three-minute warning; 870 s
            // leaves 30 s for the second warning.
            if (seconds == 720) {
                WYSccToastUtils.showHighToast(mContext, "还有3分钟将自动结束视频", 1);
            } else if (seconds == 870) {
                WYSccToastUtils.showHighToast(mContext, "还有30秒将自动结束视频", 1);
            } else if (seconds == 900) {
                WYAVChatEngine.getInstance().hangup(WYAVChatHangupReason.HANGUP_VIDEO);
            }
        } else {
            Log.d(TAG, "onSecondsPassed sendBroadcast");
            // Broadcast with action broadcast_action_seconds and an int extra named seconds
            // carrying the count.
            Intent it = new Intent();
            it.putExtra("seconds", seconds);
            it.setAction("broadcast_action_seconds");
            mContext.sendBroadcast(it);
        }
    }

    /**
     * listener
     */

    @Override
    public void chatIsConnecting() {

    }

    @Override
    public void didChatConnected(int selfTBUid) {
        // Stored before binding so controlLocalCamera and controlSpeakerPrompt can tell the local
        // user apart from remote users.
        mLocalUserTBUid = selfTBUid;
        // The call's seconds (onSecondsPassed: the 900 s limit) run from here until clear().
        WYSccTimeWatcher.getInstance().setListener(this);
        WYSccTimeWatcher.getInstance().start();
        // Video calls bind the local preview at once; any other chat type starts audio instead.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            bindLocalVideo(selfTBUid);
        } else {
            //语音
            WYAVChatEngine.getInstance().startAudio();
        }
    }

    @Override
    public void didChatConnectFailed(int code) {

    }

    @Override
    public void didUserJoined(int tbUid, String sourceId, WYAVUserInfo wyavUserInfo) {
        // Both chat types take the same path: an existing view for this wyUid gets its tbUid as id
        // and loses the loading view, otherwise a new view is added.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            updateRemoteView(tbUid, wyavUserInfo.name, wyavUserInfo.photo, wyavUserInfo.uid);
        } else {
            updateRemoteView(tbUid, wyavUserInfo.name, wyavUserInfo.photo, wyavUserInfo.uid);
        }
        // Starts a float-window chronometer that is still showing the waiting text, so elapsed
        // time appears once someone joins.
        updateChronometer();
    }

    @Override
    public void didUserLeft(int tbUid, WYAVUserInfo wyavUserinfo) {
        // Views are found by tbUid here, so only views whose id was set by a join are removed;
        // other chat types are ignored.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            removeRemoteVideoView(tbUid);
        } else if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.AUDIO) {
            VideoLog.i(TAG, tbUid + "离开语音通话");
            removeRemoteVideoView(tbUid);
        }
    }

    @Override
    public void chatDidEnd(WYAVChatEndReason endReason, String endReasonMsg) {
        VideoLog.d("videoDebugInfo", "WYSccVideoService ====> chatDidEnd()" + " ：" +
                " [mIsShowInWindow : " + mIsShowInWindow + "] " +
                " [endReason : " + endReason.getValue() + "] " +
                " [endReasonMsg : " + endReasonMsg + "]");
        // When the call ends inside the float window the page is not visible, so the reason is
        // shown as a toast and the window is taken down here.
        if (mIsShowInWindow) {//悬浮窗内
            if (!TextUtils.isEmpty(endReasonMsg)) {
                WYSccToastUtils.showShort(mContext, endReasonMsg);
            }
            removeFloatWindow();
            releaseSmallWindow();
        }
        // Runs whether or not the float window was shown, removing every delegate and dropping all
        // views.
        clear();
    }

    @Override
    public void chatWillEnd(WYAVChatSession chatSession) {

    }

    @Override
    public void receiveVideoMessage(String meesage) {

    }


    @Override
    public void didRoomFailover(int reason) {
    }

    @Override
    public void didInitializeFailed(int code) {
    }


    private void showVideoFloatWindow(Intent intent, View customView, WindowManager.LayoutParams layoutParams) {
        VideoLog.d("videoDebugInfo", "showVideoFloatWindow ====> enter...");
        // Without a container there is nothing to show, which is the case before startVideo or
        // after clear.
        if (mVideoContainer == null) {
            VideoLog.e("videoDebugInfo", "showVideoFloatWindow ====> null == intent");
            return;
        }
        // Set before the window exists so onSecondsPassed and chatDidEnd already treat the call as
        // floating.
        mIsShowInWindow = true;

        // A null argument falls back to the SDK's default video window params.
        if (layoutParams == null) {
            layoutParams = WYVideoFloatUtils.getInstance().getVideoWindowLayoutParams(mContext);
        }
        mVideoContainer.changeToSmallWindowShow(true);
        // Removes whatever an earlier float window left in the slot before the new content is
        // chosen.
        mFlVideo.removeAllViews();
        // A custom view replaces the avatar and chronometer, which are hidden, and sits on a
        // transparent background.
        if (customView != null) {//使用自定义悬浮窗视图
            mIvVideoImg.setVisibility(View.GONE);
            mVideoChronometer.setVisibility(View.GONE);
            mRlVideoOnClick.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_shape_normal_float_bg));
            // A View can have only one parent and addView throws if it already has one, so the
            // view is detached first; the same reason applies to the other removeFromParent calls.
            WYSccVideoUtils.removeFromParent(customView);
            mFlVideo.setBackgroundColor(mContext.getResources().getColor(R.color.gh_scc_transparent));
            mFlVideo.addView(customView);
            mVideoFloatLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_shape_single_float_bg));
        } else {

            // Multi rooms show a compact card with avatar and call time instead of the video
            // itself.
            if (WYAVChatRoomType.MULTI == WYAVChatEngine.getInstance().getmSession().getRoomType()) {

                mIvVideoImg.setVisibility(View.VISIBLE);
                mVideoChronometer.setVisibility(View.VISIBLE);
                // A start time of 0 means nobody has answered yet, so the waiting text is shown
                // instead of a running timer.
                if (WYAVChatEngine.getInstance().getmSession().getChroVoiceTime() == 0) {
                    mVideoChronometer.setText("等待接听");
                } else {
                    // The base is moved back by the wall-clock time since the session start, so
                    // the timer shows real elapsed time; for example a start 90 000 ms ago sets
                    // the base to elapsedRealtime minus 90 000 and the display reads 01:30.
                    mVideoChronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - WYAVChatEngine.getInstance().getmSession().getChroVoiceTime()));
                    mVideoChronometer.start();
                }
                // The multi card is two thirds as tall, using integer division: 600 becomes 400,
                // 301 becomes 200; the params object passed in is changed in place.
                layoutParams.height = layoutParams.height * 2 / 3;
                mVideoFloatLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_shape_multi_float_bg));
                mRlVideoOnClick.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_layer_floatwindow_bg));
                mFlVideo.setBackgroundColor(mContext.getResources().getColor(R.color.gh_scc_transparent));
            } else {//1v1
                mIvVideoImg.setVisibility(View.GONE);
                mVideoChronometer.setVisibility(View.GONE);
                mFlVideo.setBackgroundColor(mContext.getResources().getColor(R.color.gh_scc_black));
                mRlVideoOnClick.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_shape_normal_float_bg));
                mVideoFloatLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gh_scc_shape_single_float_bg));
                // For 1v1 calls the live video container itself is moved into the float window, so
                // it must leave the page layout first.
                WYSccVideoUtils.removeFromParent(mVideoContainer);
                mFlVideo.addView(mVideoContainer);
            }
        }

        // Dragging moves the window; releasing it returns to the call page.
        mVideoFloatLayout.setOnTouchListener(new WYSccFloatWindowOnTouchListener(mContext) {
            @Override
            public void action_move(int x, int y) {
                updateViewPosition(x, y);
            }

            @Override
            public void action_up() {
                // While offline a tap is ignored and the window stays.
                if (!NetWorkUtils.isNetworkConnected(mContext)) {
                    VideoLog.e("videoDebugInfo", "showVideoWindow ====> action_up() 当前无网络... 不响应事件");
                    return;
                }
                try {
                    // The chronometer runs only in the multi card, so it is stopped only there.
                    if (null != mVideoChronometer && WYAVChatRoomType.MULTI == WYAVChatEngine.getInstance().getmSession().getRoomType()) {
                        mVideoChronometer.stop();
                    }
                    // The flag is cleared and the window removed before the container leaves
                    // small-window mode and the page opens, so the page gets back a container in
                    // its normal state.
                    mIsShowInWindow = false;
                    WYSccFloatWindowManager.getInstance(mContext).removeFloatWindow();
                    mVideoContainer.changeToSmallWindowShow(false);
                    WYSccFloatWindowManager.getInstance(mContext).goToActivity();
                    VideoLog.d("videoDebugInfo", "showVideoWindow ====> 从小窗跳转至页面");
                } catch (Exception e) {
                    VideoLog.e("videoDebugInfo", "showVideoWindow, float action exception: " + e.getMessage());
                }
            }
        });
        // The root may still be attached from an earlier float window, so it is detached before
        // being handed to the manager.
        WYSccVideoUtils.removeFromParent(mVideoFloatLayout);
        WYSccFloatWindowManager.getInstance(mContext).createFloatWindow(mVideoFloatLayout, layoutParams, intent);
    }

    private void showAudioFloatWindow(Intent intent, View customView, WindowManager.LayoutParams layoutParams) {
        VideoLog.d("videoDebugInfo", "showAudioFloatWindow ====> enter...");
        // Unlike the video path, a null intent aborts the audio float window; otherwise the
        // wrapper is emptied of any earlier content.
        if (intent == null) {
            VideoLog.e("videoDebugInfo", "showAudioFloatWindow ====> null == intent");
            return;
        } else {
            mAudioInterceptFloatLayout.removeAllViews();
        }
        // Captured as final for the touch listener, which stops the chronometer only when the
        // default layout is the one shown.
        final boolean isCustomViewNullInInit;
        if (customView == null) {
            isCustomViewNullInInit = true;
            //自定义悬浮窗样式为空
            if (WYAVChatEngine.getInstance().getmSession().getChroVoiceTime() == 0) {
                mAudioChronometer.setText("等待接听");
            } else {
                // Same base calculation as the video card: the timer starts at the time elapsed
                // since the session's start.
                mAudioChronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - WYAVChatEngine.getInstance().getmSession().getChroVoiceTime()));
                mAudioChronometer.start();
            }
            // With no custom view the default audio card becomes the content of the wrapper.
            customView = mAudioFloatLayout;
        } else {
            isCustomViewNullInInit = false;
        }
        WYSccVideoUtils.removeFromParent(customView);
        mAudioInterceptFloatLayout.addView(customView);
        mIsShowInWindow = true;
        // A null argument falls back to the SDK's default audio window params.
        layoutParams = null == layoutParams ? WYVideoFloatUtils.getInstance().getAudioWindowLayoutParams(mContext) : layoutParams;
        WYSccVideoUtils.removeFromParent(mAudioInterceptFloatLayout);
        WYSccFloatWindowManager.getInstance(mContext).createFloatWindow(mAudioInterceptFloatLayout, layoutParams, intent);
        // The listener is attached after the window is created; until it is set, touches get no
        // drag or tap handling.
        mAudioInterceptFloatLayout.setOnTouchListener(new WYSccFloatWindowOnTouchListener(mContext) {
            @Override
            public void action_move(int x, int y) {
                updateViewPosition(x, y);
            }

            @Override
            public void action_up() {
                try {
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        VideoLog.e("videoDebugInfo", "showAudioWindow ====> customView action_up() 当前无网络... 不响应事件");
                        return;
                    }
                    // A caller's custom view has no chronometer of this class's own to stop.
                    if (isCustomViewNullInInit) {
                        mAudioChronometer.stop();
                    }
                    mIsShowInWindow = false;
                    WYSccFloatWindowManager.getInstance(mContext).removeFloatWindow();
                    // 跳转至页面
                    WYSccFloatWindowManager.getInstance(mContext).goToActivity();
                    VideoLog.d("videoDebugInfo", "showAudioWindow ====> customView 从小窗跳转至页面");
                } catch (Exception e) {
                    VideoLog.e("videoDebugInfo", "showAudioWindow, float action exception: " + e.getMessage());
                }
            }
        });
    }

    private void replaceFloatWindowView(View replaceView) {
        VideoLog.d("videoDebugInfo", "replaceVideoFloatWindowView ====> enter...");
        // Nothing is swapped when the view is null or no float window is showing, so this never
        // creates a window.
        if (replaceView == null) {
            VideoLog.e("videoDebugInfo", "replaceVideoFloatWindowView ===> replaceView == null");
            return;
        }
        if (!WYSccFloatWindowManager.getInstance(mContext).isFloatWindowShow()) {
            VideoLog.e("videoDebugInfo", "replaceVideoFloatWindowView ===> isFloatWindowShow : false");
            return;
        }
        WYSccVideoUtils.removeFromParent(replaceView);
        // Audio swaps the whole content of the wrapper; video swaps only the inner slot, keeping
        // the outer button layout.
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.AUDIO) {
            mAudioInterceptFloatLayout.removeAllViewsInLayout();
            mAudioInterceptFloatLayout.addView(replaceView);
            VideoLog.e("videoDebugInfo", "replaceVideoFloatWindowView ===> replace audio");
        } else {
            mFlVideo.removeAllViewsInLayout();
            mFlVideo.addView(replaceView);
            VideoLog.e("videoDebugInfo", "replaceVideoFloatWindowView ===> replace video");
        }
    }

    /*==============================================内部处理===========================================================*/

    /**
     * 更新布局
     *
     * @param x
     * @param y
     */
    private void updateViewPosition(int x, int y) {
        // Moves the float window to the drag position the touch listener reports.
        WYSccFloatWindowManager.getInstance(mContext).updateViewLayout(x, y);
    }

    /**
     * 清理
     */
    private void clear() {
        // Removing every delegate and listener first stops engine, timer and headset callbacks
        // from touching views that are dropped below.
        WYAVChatEngine.getInstance().removeDelegate(this);
        WYAVChatEngine.getInstance().removeAudioDelegate(this);
        WYAVChatEngine.getInstance().removeVideoDelegate(this);
        WYAVChatEngine.getInstance().removeVoiceDelegate(this);
        WYAVWaitTimeOutWatcher.getInstance().removeListener();
        WYSccTimeWatcher.getInstance().removeListener();
        if (null != mHeadsetPlugWatcher) {
            mHeadsetPlugWatcher.removeHeadsetPlugListener();
            mHeadsetPlugWatcher.stopWatch();
        }
        // Dropping the container makes the next startVideo build a new one, and the -1 tbUid stops
        // volume callbacks from matching an old local user.
        mVideoContainer = null;
        mLocalVideoView = null;
        mLocalUserTBUid = -1;
        mRemoteVideoViewList.clear();
        // Needs init to have run, since both float layouts are dereferenced without checks.
        mVideoFloatLayout.setOnTouchListener(null);
        mAudioInterceptFloatLayout.setOnTouchListener(null);
    }

    /**
     * 重置状态
     */
    private void resetModelNormal() {
        // The audio mode is reset only when the config lets the SDK control audio routing, as in
        // HeadsetPlugState.
        if (WYAVSccVideoConfigManager.getInstance().getSccVideoConfig().isInnerControllerSpeakerphone) {
            WYVideoAudioUtils.setMode(mContext, AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 绑定本地视频
     *
     * @param tbUid 本地视图的uid
     */
    private void bindLocalVideo(int tbUid) {
        Log.e("videoBug", "bindLocalVideo");
        // Hands the local view and the configured render mode to the engine, which renders the
        // local stream into it.
        WYAVChatEngine.getInstance().bindLocalVideo(mLocalVideoView, tbUid, WYAVChatEngine.getInstance().getWYAVOption().localRenderMode);
        if (mLocalVideoView != null) {
            // Walks the engine's render containers inside the local view to find the SurfaceView
            // that shows the preview.
            int count = mLocalVideoView.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    View child = mLocalVideoView.getChildAt(i);
                    if (child instanceof SccVideoContainer) {
                        int size = ((SccVideoContainer) child).getChildCount();
                        for (int j = 0; j < size; ++j) {
                            View cc = ((SccVideoContainer) child).getChildAt(j);
                            // setZOrderOnTop and setZOrderMediaOverlay place this surface above
                            // the window and other media surfaces, so the local preview stays
                            // visible over remote video surfaces.
                            if (cc instanceof SurfaceView) {
                                ((SurfaceView) cc).setZOrderOnTop(true);
                                ((SurfaceView) cc).setZOrderMediaOverlay(true);
                                // Only the first SurfaceView in each container is raised; break
                                // leaves the inner loop and the outer loop goes on to the next
                                // child.
                                break;
                            }
                        }
                    }
                }
            }

            // Replaces the avatar placeholder with the live preview.
            mLocalVideoView.hideDefaultView();
        }
        mVideoContainer.resetVideo();
    }


    /***
     * 解绑本地视频
     */
    public void unbindLocalVideo() {
        // The placeholder avatar is shown again so the view is not left blank after the camera
        // closes.
        WYAVChatEngine.getInstance().unbindLocalVideo(mLocalVideoView);
        if (mLocalVideoView != null) {
            mLocalVideoView.showDefaultView();
        }
    }


    /**
     * 绑定远端视频 （多路视频）
     *
     * @param uid          远端的tbUid
     * @param videoSourceId 当前远端
     */
    private void bindRemoteVideoView(int uid, String videoSourceId) {
        Log.e("videoBug", "bindRemoteVideoView");
        WYSccTrackerManager.getInstance().debugVideo("userVideoStart之后 绑定对方视频", "tbUid:" + uid + "videoSourceId:" + videoSourceId);
        // Finds the view by its id, the tbUid; a view that has not yet received its tbUid from
        // didUserJoined is not found and nothing is bound.
        WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(uid);
        if (remoteVideoView == null) {
            VideoLog.e(TAG, "bindRemoteVideoView is null");
            return;
        }
        // The source id is stored on the view so controlRemoteVideo can later unbind and rebind
        // the same stream by wyUid.
        remoteVideoView.setSourceId(videoSourceId);
        WYAVChatEngine.getInstance().bindRemoteVideo(remoteVideoView, uid, videoSourceId, WYAVChatEngine.getInstance().getWYAVOption().subscribeRenderMode);
        remoteVideoView.hideDefaultView();
        mVideoContainer.resetVideo();
    }

    /**
     * View ids are set to the tbUid only by createRemoteView(int, ...) and updateRemoteView, so
     * views made from the participant or invitation lists are not found here until the user joins.
     */
    public WYSccRemoteVideoView getBindRemoteVideoView(int uid) {
        for (WYSccRemoteVideoView p : mRemoteVideoViewList) {
            if (uid == p.getId()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Matches both tbUid and source id, so a stop event for a stream other than the one bound
     * leaves the view alone.
     */
    private WYSccRemoteVideoView getBindRemoteVideoView(int uid, String videoSourceId) {
        for (WYSccRemoteVideoView p : mRemoteVideoViewList) {
            if (uid == p.getId() && TextUtils.equals(p.getSourceId(), videoSourceId)) {
                return p;
            }
        }
        return null;
    }


    /**
     * Returns the first view with this wyUid, or null; the app-facing calls use this lookup.
     */
    private WYSccRemoteVideoView getBindRemoteVideoView(String wyUId) {
        for (WYSccRemoteVideoView p : mRemoteVideoViewList) {
            if (TextUtils.equals(p.getUid(), wyUId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Rebinds with the tbUid and source id already stored on the view; a view without a source id
     * has no known stream and is skipped.
     */
    private void reBindRemoteVideoView(String wyUId) {
        WYSccTrackerManager.getInstance().debugVideo("reBindRemoteVideoView", "wyUid:" + wyUId);
        WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(wyUId);//根据wyuid找view
        // An empty source id means no stream is bound, or userVideoStop has cleared it.
        if (remoteVideoView == null || TextUtils.isEmpty(remoteVideoView.getSourceId())) {
            VideoLog.e(TAG, "reBindRemoteVideoView, not  bindRemoteVideoView wyUid = " + wyUId + "][getSourceId:" + (remoteVideoView == null ? null : remoteVideoView.getSourceId()) + "]");
            return;
        }
        bindRemoteVideoView(remoteVideoView, remoteVideoView.getId(), remoteVideoView.getSourceId());
    }


    /**
     * Same binding steps as the tbUid overload, but on a view the caller has already found.
     */
    private void bindRemoteVideoView(WYSccRemoteVideoView remoteVideoView, int uid, String videoSourceId) {
        WYSccTrackerManager.getInstance().debugVideo("三个参数bindRemoteVideoView", "remoteVideoView:" + remoteVideoView.getId() + "tbUid:" + uid + "videoSourceId:" + videoSourceId);
        remoteVideoView.setSourceId(videoSourceId);
        WYAVChatEngine.getInstance().bindRemoteVideo(remoteVideoView, uid, videoSourceId, WYAVChatEngine.getInstance().getWYAVOption().subscribeRenderMode);
        remoteVideoView.hideDefaultView();
        mVideoContainer.resetVideo();
    }

    /**
     * Mirrors reBindRemoteVideoView: a view with no stored source id has nothing bound, so nothing
     * is done.
     */
    private void unbindRemoteVideoView(String wyUId) {//根据wyUid
        WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(wyUId);
        if (remoteVideoView == null || TextUtils.isEmpty(remoteVideoView.getSourceId())) {
            VideoLog.e(TAG, "unbindRemoteVideoView, not  bindRemoteVideoView wyUid = " + wyUId + "][getSourceId:" + (remoteVideoView == null ? null : remoteVideoView.getSourceId()) + "]");
            return;
        }
        // The third argument passed is the view's source id.
        unbindRemoteVideoViewMidway(remoteVideoView, remoteVideoView.getId(), remoteVideoView.getSourceId());
    }

    /**
     * Unlike unbindRemoteVideoView(int, String) this keeps the stored source id, so a later
     * controlRemoteVideo(wyUid, true) can bind the stream again.
     */
    private void unbindRemoteVideoViewMidway(WYSccRemoteVideoView remoteVideoView, int uid, String wyUId) {
        VideoLog.i(TAG, "unbindRemoteVideoViewMidway ===> [remoteVideoView:" + remoteVideoView + "]" + "[tbUid : " + uid + "]" + " [videoSourceId:" + wyUId + "]");
        WYAVChatEngine.getInstance().unbindRemoteVideo(remoteVideoView, uid, wyUId);
        remoteVideoView.showDefaultView();
        // A view that loses its stream while full screen is returned to normal size rather than
        // left as a full-screen placeholder.
        if (mVideoContainer.isFullScreenShow()) {//全屏下
            if (remoteVideoView == mVideoContainer.getFullScreenView()) {//全屏的是当前的
                mVideoContainer.changeToFullScreenState(remoteVideoView, false);
            }
        }
    }

    /***
     * 解绑远端视频
     */
    private void unbindRemoteVideoView(int uid, String videoSourceId)
    {
        // The lookup needs the same tbUid and source id that userVideoStart bound; anything else
        // is logged and ignored.
        WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(uid, videoSourceId);
        if (remoteVideoView == null) {
            VideoLog.e(TAG, "_unbindRemoteVideo, not  bindRemoteVideoView uid = " + uid + " videoSourceId = " + videoSourceId);
            return;
        }
        WYAVChatEngine.getInstance().unbindRemoteVideo(remoteVideoView, uid, videoSourceId);
        remoteVideoView.showDefaultView();
        // Clearing the source id marks the stream as ended, which makes reBindRemoteVideoView
        // refuse this view until the next userVideoStart.
        remoteVideoView.clearSourceId();
        // As in the midway unbind, a view in full screen is returned to normal size.
        if (mVideoContainer.isFullScreenShow()) {//全屏下
            if (remoteVideoView == mVideoContainer.getFullScreenView()) {//全屏的是当前的
                mVideoContainer.changeToFullScreenState(remoteVideoView, false);
            }
        }
    }


    /**
     * 删除远程的视图记录
     *
     * @param tbUid 远端tbUid
     */
    private void removeRemoteVideoView(int tbUid) {
        // Removes the first view whose id equals tbUid; removing through the iterator avoids a
        // ConcurrentModificationException, and break stops after that one view.
        Iterator<WYSccRemoteVideoView> iterator = mRemoteVideoViewList.iterator();
        while (iterator.hasNext()) {
            WYSccRemoteVideoView remoteVideoView = iterator.next();
            if (remoteVideoView.getId() == tbUid) {
                mVideoContainer.removeView(remoteVideoView);
                mVideoContainer.removeRemoteView(tbUid);
                mVideoContainer.updateEmptyView();
                iterator.remove();
                break;
            }
        }
    }

    /*===================基础准备（本地|远端）===============================*/
    private void bindRemoteAudio(int tbUid, WYAVUserInfo wyavUserInfo) {
    }

    private void addRemoteAudio(int tbUid, String rtcStreamId, WYAVUserInfo wyavUserInfo) {
    }


    /**
     * 解绑远程音频
     *
     * @param uid
     */
    private void unBindRemoteAudio(int uid, WYAVUserInfo wyavUserInfo) {
    }


    private void openAudio() {
        // Same engine call that didChatConnected makes for audio calls.
        WYAVChatEngine.getInstance().startAudio();
    }

    private void stopAudio() {
        // The local speaker icon is hidden so a closed microphone shows no activity.
        WYAVChatEngine.getInstance().stopAudio();
        if (mLocalVideoView != null) {
            mLocalVideoView.showIvSpeaker(false);
        }
    }

    /**
     * 添加本地localView 以及 远端remoteView
     */
    private void createParticipantsView() {

        // Without a session there is no participant list, so no views are built and the container
        // stays empty.
        if (WYAVChatEngine.getInstance().getmSession() == null) {
            return;
        }
        ArrayList<WYAVUserInfo> participantsList = WYAVChatEngine.getInstance().getmSession().getParticipantsList();
        for (WYAVUserInfo userInfo : participantsList) {
            //当唯一标识符与localUid相同的时候创建localView
            if (TextUtils.equals(userInfo.uid, WYAVChatEngine.getInstance().getmSession().getLocalUser().uid)) {
                // Matching is by wyUid against the session's local user; every other participant
                // gets a remote view.
                createLocalView(userInfo);
            } else {
                createRemoteView(userInfo);
            }
        }
    }


    /**
     * 半路邀请	SDK内部管理 创建本地localView 以及 远端remoteView
     */
    private void createHalfwayInviterView() {
        if (WYAVChatEngine.getInstance().getmSession() == null) {
            return;
        }

        ArrayList<WYAVUserInfo> participantsList = WYAVChatEngine.getInstance().getmSession().getHalfwayInviteList();
        // A null list means there is nothing pending to add.
        if (participantsList == null) {
            return;
        }
        for (WYAVUserInfo userInfo : participantsList) {
            if (TextUtils.equals(userInfo.uid, WYAVChatEngine.getInstance().getmSession().getLocalUser().uid)) {
                createLocalView(userInfo);
            } else {
                createRemoteView(userInfo);
            }
        }

        // The list is cleared after use, so calling halfwayInvite again does not add the same
        // users twice.
        WYAVChatEngine.getInstance().getmSession().setHalfwayInviteList(null);
    }


    /**
     * 创建本地视图的Item
     *
     * @param wyavUserInfo
     */
    private void createLocalView(WYAVUserInfo wyavUserInfo) {
        Log.e("videoBug", "createLocalView");
        // Each call replaces mLocalVideoView, so only the most recently created local view is
        // bound by bindLocalVideo.
        mLocalVideoView = new WYSccLocalVideoView(mContext);
        mLocalVideoView.setId(R.id.gh_scc_fl_localvideo);
        mLocalVideoView.setLocalAvatar(wyavUserInfo.photo);
        mLocalVideoView.showDefaultView();
        mLocalVideoView.setDisplayName(wyavUserInfo.name);
        mLocalVideoView.controlPartNameWrap(WYAVChatEngine.getInstance().getmSession().getRoomType() == WYAVChatRoomType.MULTI);
        mVideoContainer.addLocalView(mLocalVideoView);
        // The local view goes last in child order, while remote views are inserted at index 0, so
        // the local view is drawn after them.
        mVideoContainer.addView(mLocalVideoView, mVideoContainer.getChildCount());
        mVideoContainer.updateEmptyView();
    }

    /**
     * 创建远端视图的item
     *
     * @param wyavUserInfo
     */
    private void createRemoteView(WYAVUserInfo wyavUserInfo) {
        Log.e("videoBug", "createRemoteView");
        // Views made here have a wyUid but no tbUid id until didUserJoined sets it.
        WYAVChatSession wyavChatSession = WYAVChatEngine.getInstance().getmSession();
        WYSccRemoteVideoView remoteVideoView = new WYSccRemoteVideoView(mContext);
        remoteVideoView.setUid(wyavUserInfo.uid);
        remoteVideoView.setRemoteAvatar(wyavUserInfo.photo);
        remoteVideoView.setDisplayName(wyavUserInfo.name);
        remoteVideoView.controlPartNameWrap(wyavChatSession.getRoomType() == WYAVChatRoomType.MULTI);
        // In a P2P room the loading and placeholder views are hidden at once instead of waiting
        // for a join.
        if (wyavChatSession.getRoomType() == WYAVChatRoomType.P2P) {
            remoteVideoView.hideCallLoadingView();
            remoteVideoView.hideDefaultView();
        }
        // Each pre-created view gets a join timeout that calls removeRemoteViewTimeOut with its
        // wyUid.
        addTimeOutListener(remoteVideoView);
        mVideoContainer.addRemoteView(remoteVideoView);
        // Index 0 puts each new remote view ahead of earlier ones and of the local view.
        mVideoContainer.addView(remoteVideoView, 0);
        mVideoContainer.updateEmptyView();
        // Added to the list last, after the container already holds the view, so list lookups only
        // find fully set-up views.
        mRemoteVideoViewList.add(remoteVideoView);
    }

    private void addTimeOutListener(WYSccRemoteVideoView remoteVideoView) {
        // When the view reports that its user did not join in time, the user is dropped from the
        // session lists and the view is removed.
        remoteVideoView.setListener(new WYSccRemoteVideoView.WYSccRemoteJoinedTimeOutWatcher() {
            @Override
            public void onJoinedTimeOut(String wyUId) {
                removeRemoteViewTimeOut(wyUId);
            }
        });
    }

    /**
     * Used for users who join with no pre-created view, so the tbUid is known and set as the view
     * id right away.
     */
    private WYSccRemoteVideoView createRemoteView(int tbUid, String name, String photo, String wyUId) {
        WYSccRemoteVideoView remoteVideoView = new WYSccRemoteVideoView(mContext);
        remoteVideoView.setId(tbUid);
        remoteVideoView.setUid(wyUId);
        remoteVideoView.setRemoteAvatar(photo);
        remoteVideoView.setDisplayName(name);
        remoteVideoView.controlPartNameWrap(WYAVChatEngine.getInstance().getmSession().getRoomType() == WYAVChatRoomType.MULTI);
        return remoteVideoView;
    }

    private void updateRemoteView(int tbUid, String name, String photo, String wyUId) {
        // Lookup by wyUid links the joining tbUid to a view made earlier from the participant or
        // invitation list.
        final WYSccRemoteVideoView remoteVideoView = getRemoteView(wyUId);
        if (remoteVideoView != null) {
            remoteVideoView.setId(tbUid);
            remoteVideoView.hideCallLoadingView();
        } else {
            addRemoteView(tbUid, name, photo, wyUId);
        }
    }

    /**
     * Same first match by wyUid as getBindRemoteVideoView(String).
     */
    private WYSccRemoteVideoView getRemoteView(String wyUId) {
        for (WYSccRemoteVideoView p : mRemoteVideoViewList) {
            if (TextUtils.equals(wyUId, p.getUid())) {
                return p;
            }
        }
        return null;
    }

    /**
     * The user has already joined, so the loading view is hidden at once and no join timeout is
     * attached.
     */
    private void addRemoteView(int tbUid, String name, String photo, String wyUId) {
        WYSccRemoteVideoView remoteVideoView = createRemoteView(tbUid, name, photo, wyUId);
        remoteVideoView.hideCallLoadingView();
        mVideoContainer.addRemoteView(remoteVideoView);
        mVideoContainer.addView(remoteVideoView, 0);
        mVideoContainer.updateEmptyView();
        mRemoteVideoViewList.add(remoteVideoView);
    }

    private void controlMutePrompt(int tbUid, boolean isRemoteAudioStart) {
        Log.d(TAG, "isRemoteAudioStart ====> [tbUid:" + tbUid + "][isRemoteAudioStart+" + isRemoteAudioStart + "]");
        // Only multi rooms show per-user markers; other rooms and a missing session return early.
        if (null == WYAVChatEngine.getInstance().getmSession() || WYAVChatEngine.getInstance().getmSession().getRoomType() != WYAVChatRoomType.MULTI) {
            return;
        }
        WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(tbUid);
        if (remoteVideoView == null) {
            VideoLog.d(TAG, "controlMutePrompt ====> [bindRemoteVideoView == null] [tbUid:" + tbUid + "][isRemoteAudioStart:" + isRemoteAudioStart + "]");
            return;
        }
        remoteVideoView.hideMute();
    }


    private void controlSpeakerPrompt(int volume, int tbUid, WYAVUserInfo wyavUserInfo) {
        if (null == WYAVChatEngine.getInstance().getmSession() || WYAVChatEngine.getInstance().getmSession().getRoomType() != WYAVChatRoomType.MULTI) {
            return;
        }
        // The local user is matched by the stored tbUid; this dereferences mLocalVideoView, which
        // createLocalView must have set.
        if (mLocalUserTBUid == tbUid) {
            mLocalVideoView.showIvSpeaker(volume > 0 ? true : false);
        } else {
            WYSccRemoteVideoView remoteVideoView = getBindRemoteVideoView(tbUid);
            if (remoteVideoView == null) {
                VideoLog.d(TAG, "controlSpeakerPrompt ====> [bindRemoteVideoView == null] [volume:" + volume + "][tbUid:" + tbUid + "][userInfo:" + (wyavUserInfo != null ? wyavUserInfo.toJSON().toString() : "为空") + "]");
                return;
            }
            // Any volume above 0 shows the speaker icon; the second flag is true only when user
            // info is present and its isAudioStart is false.
            remoteVideoView.showIvSpeaker(volume > 0 ? true : false, wyavUserInfo != null && !wyavUserInfo.isAudioStart);
        }
    }

    /**
     * Starts a float-window chronometer that still shows the waiting text, using the same
     * start-time base as the float-window setup.
     */
    private void updateChronometer() {
        if (WYAVChatEngine.getInstance().getmSession().getChatType() == WYAVChatType.VIDEO) {
            if (WYAVChatRoomType.MULTI == WYAVChatEngine.getInstance().getmSession().getRoomType()) {
                // The text check makes this start only once, and the visibility check skips the
                // 1v1 video window, where the chronometer is hidden.
                if (mVideoChronometer != null && mVideoChronometer.getVisibility() == View.VISIBLE && TextUtils.equals(mVideoChronometer.getText(), "等待接听")) {
                    mVideoChronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - WYAVChatEngine.getInstance().getmSession().getChroVoiceTime()));
                    mVideoChronometer.start();
                }
            }
        } else {
            if (mAudioChronometer != null && mAudioChronometer.getVisibility() == View.VISIBLE && TextUtils.equals(mAudioChronometer.getText(), "等待接听")) {
                mAudioChronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - WYAVChatEngine.getInstance().getmSession().getChroVoiceTime()));
                mAudioChronometer.start();
            }
        }
    }

    /**
     * Removes the first view for this wyUid after stopping its join timeout, so a removed view no
     * longer fires removeRemoteViewTimeOut.
     */
    private void removeRemoteViewByUserId(String wyUid) {
        Iterator<WYSccRemoteVideoView> iterator = mRemoteVideoViewList.iterator();
        while (iterator.hasNext()) {
            WYSccRemoteVideoView remoteVideoView = iterator.next();
            if (TextUtils.equals(wyUid, remoteVideoView.getUid())) {
                remoteVideoView.stopWaitTimeoutGoing();
                mVideoContainer.removeView(remoteVideoView);
                mVideoContainer.removeRemoteViewByUserId(wyUid);
                mVideoContainer.updateEmptyView();
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Called when a view's join timeout fires; it removes the user from the session lists and
     * drops the view.
     */
    private void removeRemoteViewTimeOut(String uid) {
        ArrayList<WYAVUserInfo> participantsList = WYAVChatEngine.getInstance().getmSession().getParticipantsList();
        if (participantsList != null && participantsList.size() > 0) {
            Iterator<WYAVUserInfo> iterator = participantsList.iterator();
            while (iterator.hasNext()) {
                WYAVUserInfo wyavUserInfo = iterator.next();
                // An empty wyUid never matches, so no user is removed for it.
                if (!TextUtils.isEmpty(uid) && uid.equals(wyavUserInfo.uid)){//保证用户名不为空
                    // Participants that have already joined keep their view; all others are
                    // removed from the list and the container.
                    if (wyavUserInfo.status != WYAVUserStatus.JOINED){
                        removeRemoteViewByUserId(wyavUserInfo.uid);
                        iterator.remove();
                    }
                }
            }
        }
        // Users still in the invitation list are removed whatever their status, since they have
        // not become participants.
        ArrayList<WYAVUserInfo> inviteUserList = WYAVChatEngine.getInstance().getmSession().getInviteUserList();
        if (inviteUserList != null&& inviteUserList.size() > 0) {
            Iterator<WYAVUserInfo> iterator = inviteUserList.iterator();
            while (iterator.hasNext()) {
                WYAVUserInfo wyavUserInfo = iterator.next();
                if (!TextUtils.isEmpty(uid) && uid.equals(wyavUserInfo.uid)){//保证用户名不为空
                    removeRemoteViewByUserId(wyavUserInfo.uid);
                    iterator.remove();
                }
            }
        }
    }
}
