/*
 * Shows a remote participant's video with a placeholder background laid over it (avatar, name,
 * speaker icon, call-loading view) and a floating name label. The constructor inflates layouts
 * whose resource ids come from WYSccDefaultVideoViewManager and caches their child views. The
 * show/hide methods attach, detach or toggle that background, and all of them share the
 * mbShowDefaultView flag, which getCameraStatus also reads. The avatar and name setters push data
 * into whichever cached child views exist. setListener starts a 60-second main-thread timer that
 * reports the uid to the watcher unless stopWaitTimeoutGoing cancels it first.
 */
package com.talriro.video.scc.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.R;
import com.talriro.video.scc.manager.WYSccDefaultVideoViewManager;
import com.talriro.video.scc.tool.WYSccThumbnailUtils;

public class WYSccRemoteVideoView extends WYSccBaseVideoView {
    private String mSourceId;
    private String mRemoteAvatar;
    private String mDisplayName;
    /**
     * 背景图片是否显示
     */
    private boolean mbShowDefaultView = true;

    /**
     * Null when the manager returns layout id 0 or inflation throws; every child reference looked
     * up from it then stays null, and the methods below skip those views.
     */
    private View mDefaultRemoteBackgroneView;

    private View mCallLoadingStatusView;

    /**
     * 自定义等待背景
     */
    private View mOtherRemoteBackgroundView;
    /**
     * 显示用户名
     */
    private TextView mTvDisplayName;
    /**
     * Remembers the requested label visibility so hideBackgroundView can restore the label;
     * addBackGroundView hides the label without clearing this.
     */
    private boolean mIsShowDisplayName;

    private CircleImageView mIvDefaultAvatar;
    private TextView mTvRemoteName;
    private View mFlDefaultWrap;
    private View mRlFullWrap;
    /**
     * These three are looked up only by inflateLoadingView, so they stay null unless both the
     * default background and the loading view were inflated.
     */
    private View mRlSmallFullWrap;
    private CircleImageView mIvSmallAvatar;
    private TextView mTvSmallName;
    // 大圆
    private CircleImageView mIvRemoteAvatar;
    private ImageView mIvSpeakerPrompt;

    //多人会议部分数据
    private View mFlPartNameWrap;
    private TextView mTvPartName;


    /**
     * The label is added and brought to front before initDefaultView adds the background and
     * loading view. Those are added later, so they draw above the label until controlDisplayName
     * brings it forward again.
     */
    public WYSccRemoteVideoView(Context context) {
        super(context);
        mTvDisplayName = new TextView(context);
        mTvDisplayName.setVisibility(View.INVISIBLE);
        addView(mTvDisplayName);
        bringChildToFront(mTvDisplayName);
        initDefaultView();
    }

    @Override
    public View getDefaultView() {
        return mDefaultRemoteBackgroneView;
    }

    @Override
    public View getCallLoadingView() {
        return mCallLoadingStatusView;
    }

    /**
     * A layout id of 0 from the manager means no view of that kind. Each inflation is caught on
     * its own, so a failure in one still lets the other be added.
     */
    private void initDefaultView() {
        if (WYSccDefaultVideoViewManager.getInstance().getDefaultRemoteVideoView() != 0) {
            try {
                mDefaultRemoteBackgroneView = View.inflate(getContext(), WYSccDefaultVideoViewManager.getInstance().getDefaultRemoteVideoView(), null);
            } catch (Exception e) {
                VideoLog.e("videoDebugInfo", "getDefaultRemoteVideoView :" + e.getMessage());
            }
        }

        if (WYSccDefaultVideoViewManager.getInstance().getCallLoadingStatusView() != 0) {
            try {
                mCallLoadingStatusView = View.inflate(getContext(), WYSccDefaultVideoViewManager.getInstance().getCallLoadingStatusView(), null);
            } catch (Exception e) {
                VideoLog.e("videoDebugInfo", "getCallLoadingStatusView :" + e.getMessage());
            }
        }

        if (mCallLoadingStatusView != null) {
            ProgressBar progressBar = mCallLoadingStatusView.findViewById(R.id.pb_loading);
            // Only on API 22 and above is the layout's indeterminate drawable replaced; below that
            // the drawable from the loading layout is kept.
            if(progressBar != null && Build.VERSION.SDK_INT >= 22){
                progressBar.setIndeterminateDrawable(getContext().getApplicationContext().getResources().getDrawable(R.drawable.gh_scc_animation_multi_voice_waiting_over));
            }
        }

        // The default background is added before the loading view, so the loading view draws on
        // top of it.
        if (mDefaultRemoteBackgroneView != null) {
            inflateDefaultView();
        }

        if (mCallLoadingStatusView != null) {
            inflateLoadingView();
        }
    }

    /**
     * findViewById returns null for any id the supplied layout lacks, which is why later methods
     * null-check each of these fields.
     */
    private void inflateDefaultView() {
        addView(mDefaultRemoteBackgroneView);
        mFlDefaultWrap = mDefaultRemoteBackgroneView.findViewById(R.id.fl_default_wrap);
        mIvSpeakerPrompt = mDefaultRemoteBackgroneView.findViewById(R.id.iv_speaker_prompt);
        mRlFullWrap = mDefaultRemoteBackgroneView.findViewById(R.id.rl_remote_full_wrap);
        mIvDefaultAvatar = mDefaultRemoteBackgroneView.findViewById(R.id.iv_avatar);
        mIvRemoteAvatar = mDefaultRemoteBackgroneView.findViewById(R.id.iv_remote_avatar);
        mTvRemoteName = mDefaultRemoteBackgroneView.findViewById(R.id.tv_remote_name);
        mFlPartNameWrap = mDefaultRemoteBackgroneView.findViewById(R.id.fl_part_name_wrap);
        mTvPartName = mDefaultRemoteBackgroneView.findViewById(R.id.tv_part_name);
    }

    private void inflateLoadingView() {
        addView(mCallLoadingStatusView);
        if (mDefaultRemoteBackgroneView != null) {
            // The small-wrap views are found in the default background, not in the loading view,
            // which is why this needs both views.
            mRlSmallFullWrap = mDefaultRemoteBackgroneView.findViewById(R.id.rl_small_remote_full_wrap);
            mIvSmallAvatar = mDefaultRemoteBackgroneView.findViewById(R.id.iv_small_remote_avatar);
            mTvSmallName = mDefaultRemoteBackgroneView.findViewById(R.id.tv_small_remote_name);
        }
    }

    /**
     * 显示远端背景图片
     */
    public void showBackgroundView() {
        VideoLog.d("videoDebugInfo", "showBackgroundView mbShowDefaultView is " + mbShowDefaultView + ", mOtherRemoteBackgroundView "
                + mOtherRemoteBackgroundView + ", mDefaultRemoteBackgroundView " + mDefaultRemoteBackgroneView);
        // Calling this while the flag is already true does nothing, even if the background was
        // detached by other means.
        if (!mbShowDefaultView) {
            addBackGroundView();
            mbShowDefaultView = true;
        }
    }

    /**
     * 添加远端背景图到视频图像上
     */
    private void addBackGroundView() {
        // The getParent check avoids adding a view that already has a parent, which Android
        // rejects with an exception. The custom background wins over the default when both exist.
        if (mOtherRemoteBackgroundView != null) {
            if (mOtherRemoteBackgroundView.getParent() == null) {
                addView(mOtherRemoteBackgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (mDefaultRemoteBackgroneView != null) {
            mDefaultRemoteBackgroneView.setVisibility(View.VISIBLE);
            if (mDefaultRemoteBackgroneView.getParent() == null) {
                addView(mDefaultRemoteBackgroneView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // While a background covers the video the name label is hidden; mIsShowDisplayName is left
        // as is so hideBackgroundView can bring the label back.
        if (mTvDisplayName.getVisibility() != View.INVISIBLE) {
            mTvDisplayName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏远端背景图片
     */
    public void hideBackgroundView() {
        VideoLog.d("videoDebugInfo", "hideBackgroundView mbShowDefaultView is " + mbShowDefaultView + ", mOtherRemoteBackgroundView "
                + mOtherRemoteBackgroundView + ", mDefaultRemoteBackgroundView " + mDefaultRemoteBackgroneView);
        // Detaches the same view that addBackGroundView would have chosen: the custom background
        // if set, otherwise the default.
        if (mbShowDefaultView) {
            if (mOtherRemoteBackgroundView != null) {
                removeView(mOtherRemoteBackgroundView);
            } else {
                removeView(mDefaultRemoteBackgroneView);
            }
            if (mIsShowDisplayName && mTvDisplayName.getVisibility() != View.VISIBLE) {
                mTvDisplayName.setVisibility(View.VISIBLE);
            }
            mbShowDefaultView = false;
        }
    }

    /**
     * 设置远端背景
     *
     * @param otherRemoteBackgroundView 其他背景
     */
    public void setOtherRemoteBackgroundView(View otherRemoteBackgroundView) {
        // The old view is kept so it can be detached. The stored field changes even when the
        // background is hidden; the next showBackgroundView then attaches the new view.
        View oldBackgroundView = mOtherRemoteBackgroundView;
        mOtherRemoteBackgroundView = otherRemoteBackgroundView;
        VideoLog.d("videoDebugInfo", "setOtherRemoteBackgroundView mbShowDefaultView is " + mbShowDefaultView + ", mOtherRemoteBackgroundView "
                + mOtherRemoteBackgroundView + ", mDefaultRemoteBackgroundView " + mDefaultRemoteBackgroneView);
        // While shown, every candidate is detached and addBackGroundView re-adds by precedence.
        // Passing null therefore falls back to the default background.
        if (mbShowDefaultView) {
            if (oldBackgroundView != null) {
                removeView(oldBackgroundView);
            }
            if (mOtherRemoteBackgroundView != null) {
                removeView(mOtherRemoteBackgroundView);
            }
            if (mDefaultRemoteBackgroneView != null) {
                removeView(mDefaultRemoteBackgroneView);
            }
            addBackGroundView();
        }
    }

    public void showDisplayName() {
        mIsShowDisplayName = true;
        mTvDisplayName.setVisibility(View.VISIBLE);
    }

    public void hideDisplayName() {
        mIsShowDisplayName = false;
        mTvDisplayName.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showDisplayName, this also raises the label above the background and loading view
     * added after it.
     */
    public void controlDisplayName(boolean show) {
        mIsShowDisplayName = show;
        mTvDisplayName.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        bringChildToFront(mTvDisplayName);
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public void clearSourceId() {
        mSourceId = null;
    }

    /**
     * Read by mWaitRunnable when the timeout fires, not when the timer starts, so calling setUid
     * after setListener still reaches the watcher.
     */
    private String uid;

    /**
     * Applies the avatar at once to whichever avatar views were found.
     */
    public void setRemoteAvatar(String remoteAvatar) {
        mRemoteAvatar = remoteAvatar;
        resetDefaultAvatar();
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
        resetDefaultName();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 背景是否显示
     */
    public boolean isBackgroundViewShown() {
        return mbShowDefaultView;
    }

    public int getCameraStatus() {
        // Returns 0 while the background flag is set and 2 otherwise; no other value is produced.
        return mbShowDefaultView ? 0 : 2;
    }

    /**
     * 隐藏默认背景
     */
    public void hideDefaultView() {
        Log.e("videoBug", "remote hideDefaultView");
        // This pair shares mbShowDefaultView with show/hideBackgroundView. This pair only toggles
        // visibility and re-attaches the background only when it is detached, while the other
        // pair attaches and detaches the view.
        if (mbShowDefaultView) {
            // GONE keeps the default background attached, so showDefaultView can usually just make
            // it visible again.
            if (mDefaultRemoteBackgroneView != null) {
                mDefaultRemoteBackgroneView.setVisibility(View.GONE);
            }
            mbShowDefaultView = false;
        }
    }

    /**
     * 显示默认背景
     */
    public void showDefaultView() {
        Log.e("videoBug", "remote showDefaultView");
        // If the default view was detached by hideBackgroundView, addBackGroundView re-attaches
        // it. When a custom background is set, addBackGroundView attaches that one instead. The
        // flag becomes true even when no default view exists.
        if (!mbShowDefaultView) {
            if (mDefaultRemoteBackgroneView != null) {
                mDefaultRemoteBackgroneView.setVisibility(View.VISIBLE);
                if (mDefaultRemoteBackgroneView.getParent() == null) {
                    addBackGroundView();
                }
            }
            mbShowDefaultView = true;
        }
    }

    /**
     * 隐藏呼叫等待视图
     */
    public void hideCallLoadingView() {
        if (mCallLoadingStatusView != null) {
            mCallLoadingStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 控制喇叭/麦克提示图标
     * @param show 是否显示
     * @param isMike 图标的选中状态
     */
    public void showIvSpeaker(boolean show,boolean isMike){
        if (mIvSpeakerPrompt != null){
            mIvSpeakerPrompt.setVisibility(show ? View.VISIBLE :View.GONE);
            mIvSpeakerPrompt.setSelected(isMike);
        }
    }

    public void hideMute(){
        if (mIvSpeakerPrompt != null){
            mIvSpeakerPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * 控制默认背景内容展示
     */
    public void controlDefaultBg(boolean isSmall, boolean isSpeaker) {
        // 任一视图为空时不处理
        if (mFlDefaultWrap == null || mRlFullWrap == null || mRlSmallFullWrap == null) {
            return;
        }

        mFlDefaultWrap.setVisibility(isSmall ? View.GONE : View.VISIBLE);
        mRlSmallFullWrap.setVisibility(isSmall && isSpeaker ? View.VISIBLE : View.GONE);
        mRlFullWrap.setVisibility(isSmall && !isSpeaker ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制姓名展示
     * @param show 是否显示
     */
    public void controlPartNameWrap(boolean show){
        if (mFlPartNameWrap != null){
            mFlPartNameWrap.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置头像
     */
    private void resetDefaultAvatar(){
        // An empty avatar sets the static drawable directly without Glide. Otherwise the thumbnail
        // URL is loaded, and that same drawable serves as placeholder and error image. Each of the
        // three views is handled on its own.
        if (mIvDefaultAvatar != null){
            if(!TextUtils.isEmpty(mRemoteAvatar)){
                Glide.with(mContext).load(WYSccThumbnailUtils.getThumbnailUrlForHeadImage(mRemoteAvatar)).placeholder(R.drawable.gh_scc_multi_doctor_default_avatar).error(R.drawable.gh_scc_multi_doctor_default_avatar).into(mIvDefaultAvatar);
            }else {
                mIvDefaultAvatar.setImageResource(R.drawable.gh_scc_multi_doctor_default_avatar);
            }
        }
        if (mIvRemoteAvatar != null){
            if(!TextUtils.isEmpty(mRemoteAvatar)){
                Glide.with(mContext).load(WYSccThumbnailUtils.getThumbnailUrlForHeadImage(mRemoteAvatar)).placeholder(R.drawable.gh_scc_voice_default_avatar).error(R.drawable.gh_scc_voice_default_avatar).into(mIvRemoteAvatar);
            }else {
                mIvRemoteAvatar.setImageResource(R.drawable.gh_scc_voice_default_avatar);
            }
        }
        if (mIvSmallAvatar != null){
            if(!TextUtils.isEmpty(mRemoteAvatar)){
                Glide.with(mContext).load(WYSccThumbnailUtils.getThumbnailUrlForHeadImage(mRemoteAvatar)).placeholder(R.drawable.gh_scc_voice_default_avatar).error(R.drawable.gh_scc_voice_default_avatar).into(mIvSmallAvatar);
            }else {
                mIvSmallAvatar.setImageResource(R.drawable.gh_scc_voice_default_avatar);
            }
        }
    }

    /**
     * 设置显示名
     */
    private void resetDefaultName(){
        // The floating label always takes the name, even null or empty. The other three views only
        // take a non-empty name, so an empty name leaves their earlier text.
        mTvDisplayName.setText(mDisplayName);
        if (mTvRemoteName != null && !TextUtils.isEmpty(mDisplayName)){
            mTvRemoteName.setText(mDisplayName);
        }
        if (mTvSmallName != null && !TextUtils.isEmpty(mDisplayName)){
            mTvSmallName.setText(mDisplayName);
        }
        if (mTvPartName != null && !TextUtils.isEmpty(mDisplayName)){
            mTvPartName.setText(mDisplayName);
        }
    }

    /**
     * 远端加入超时监听
     */
    public interface WYSccRemoteJoinedTimeOutWatcher {
        void onJoinedTimeOut(String uid);

    }

    /**
     * 加入超时监听
     */
    private WYSccRemoteJoinedTimeOutWatcher mListener;

    public void setListener(WYSccRemoteJoinedTimeOutWatcher listener) {
        mListener = listener;
        // Each call stops any wait pending on the previous handler, then creates a new handler and
        // starts a fresh 60-second wait.
        if (mHandler != null) {
            mHandler.stopWaitTimeout();
        }
        // Binding to the main looper makes mWaitRunnable run on the UI thread.
        mHandler = new WYAVRemoteJoinedHandler(Looper.getMainLooper());
        mHandler.startWaitTimeout();
    }

    private WYAVRemoteJoinedHandler mHandler;
    /**
     * Only one runnable instance exists, so removeCallbacks in stopWaitTimeout can find the posted
     * copy. With no listener set, the timeout does nothing.
     */
    private Runnable mWaitRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onJoinedTimeOut(uid);
            }
        }
    };

    /**
     * Cancels only the current handler's pending wait; does nothing before setListener has been
     * called.
     */
    public void stopWaitTimeoutGoing() {
        if (mHandler != null) {
            mHandler.stopWaitTimeout();
        }
    }

    /**
     * isStartLocalJoined stops a second startWaitTimeout from posting a duplicate timeout. After
     * the runnable fires, the flag stays true, so this handler will not start again until
     * stopWaitTimeout resets it or setListener replaces the handler.
     */
    class WYAVRemoteJoinedHandler extends Handler {

        /**
         * 60_000 ms is the 60-second wait passed to postDelayed.
         */
        private static final int IM_TIME_WAIT_DOCTOR = 60_000;//等待60s
        private boolean isStartLocalJoined = false;

        public WYAVRemoteJoinedHandler(Looper looper) {
            super(looper);
        }


        public void startWaitTimeout() {
            if (!isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "多人视频...开始60s计时");
                isStartLocalJoined = true;
                postDelayed(mWaitRunnable, IM_TIME_WAIT_DOCTOR);
            }
        }

        public void stopWaitTimeout() {

            // Stopping a handler that never started, or was already stopped, only skips the log
            // and removal.
            if (isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "多人视频...结束60s计时");
                removeCallbacks(mWaitRunnable);
                isStartLocalJoined = false;
            }
        }
    }
}
