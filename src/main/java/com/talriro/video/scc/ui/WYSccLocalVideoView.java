/*
 * A local-participant video tile that, when a layout is configured, shows a placeholder over the
 * camera area with an avatar, a name and a speaker icon. Whether that placeholder is showing is
 * tracked in the single flag mbShowDefaultView. The constructor inflates the placeholder and
 * call-loading layouts whose ids come from WYSccDefaultVideoViewManager, and attaches only the
 * placeholder. Two show/hide pairs share the flag: showBackgroundView/hideBackgroundView attach
 * and detach views, while showDefaultView/hideDefaultView toggle the visibility of the attached
 * placeholder. The avatar and name setters store the value and push it at once into whichever
 * child views were found.
 */
package com.talriro.video.scc.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.R;
import com.talriro.video.scc.manager.WYSccDefaultVideoViewManager;
import com.talriro.video.scc.tool.WYSccThumbnailUtils;

/**
 * 描述: 默认图片视图
 */

public class WYSccLocalVideoView extends WYSccBaseVideoView {
    /**
     * Starts true because the constructor attaches the placeholder visible. getCameraStatus and
     * isBackgroundViewShown read it, and it stays true even when no placeholder could be inflated.
     */
    private boolean mbShowDefaultView = true;

    //背景 视图
    private View mDefaultLocalBackgroundView;
    private View mOtherLocalBackgroundView;
    private View mFlDefaultWrap;
    private View mFlPartNameWrap;
    private View mRlSmallFullWrap;

    //头像
    private CircleImageView mIvLocalAvatar;
    private CircleImageView mIvSmallAvatar;
    private String mLocalAvatar;

    //姓名
    private String mDisplayName;
    private TextView mTvPartName;
    private TextView mTvSmallName;

    // 扬声器提示
    private ImageView mIvSpeakerPrompt;

    // call loading视图  未接通/连接中
    private View mViewCallLoadingView;


    public WYSccLocalVideoView(Context context) {
        super(context);

        // ID_NULL means no layout is configured, so the field stays null and later methods skip
        // it. Inflating with this as parent but attachToRoot false gives the view FrameLayout
        // layout params without adding it yet.
        if (WYSccDefaultVideoViewManager.getInstance().getDefaultLocalVideoView() != Resources.ID_NULL) {
            try {
                mDefaultLocalBackgroundView = LayoutInflater.from(context).inflate(
                        WYSccDefaultVideoViewManager.getInstance().getDefaultLocalVideoView(),
                        WYSccLocalVideoView.this, false);
            } catch (Exception e) {
                // An inflation failure is only logged, which leaves the view null as if none were
                // configured.
                VideoLog.e("videoDebugInfo", "getDefaultLocalVideoView :" + e.getMessage());
            }
        }

        if (WYSccDefaultVideoViewManager.getInstance().getCallLoadingStatusView() != Resources.ID_NULL) {
            try {
                // Inflated but not added here; it is only handed out through getCallLoadingView.
                mViewCallLoadingView = LayoutInflater.from(context).inflate(
                        WYSccDefaultVideoViewManager.getInstance().getCallLoadingStatusView(),
                        WYSccLocalVideoView.this, false);
            } catch (Exception e) {
                VideoLog.e("videoDebugInfo", "getCallLoadingStatusView :" + e.getMessage());
            }
        }

        if (mDefaultLocalBackgroundView != null) {
            inflateDefaultView();
        }
    }

    private void inflateDefaultView() {
        // The lookups run only once. When the layout lacks one of these ids, that field stays null
        // and the setters and visibility controls then do nothing for it.
        addView(mDefaultLocalBackgroundView);
        mFlDefaultWrap = mDefaultLocalBackgroundView.findViewById(R.id.fl_default_wrap);
        mIvLocalAvatar = mDefaultLocalBackgroundView.findViewById(R.id.iv_avatar);
        mIvSpeakerPrompt = mDefaultLocalBackgroundView.findViewById(R.id.iv_speaker_prompt);
        mFlPartNameWrap = mDefaultLocalBackgroundView.findViewById(R.id.fl_part_name_wrap);
        mTvPartName = mDefaultLocalBackgroundView.findViewById(R.id.tv_part_name);
        mRlSmallFullWrap = mDefaultLocalBackgroundView.findViewById(R.id.rl_small_remote_full_wrap);
        mIvSmallAvatar = mDefaultLocalBackgroundView.findViewById(R.id.iv_small_remote_avatar);
        mTvSmallName = mDefaultLocalBackgroundView.findViewById(R.id.tv_small_remote_name);
    }

    @Override
    public View getDefaultView() {
        return mDefaultLocalBackgroundView;
    }

    @Override
    public View getCallLoadingView() {
        return mViewCallLoadingView;
    }

    public void showBackgroundView() {
        // Adds mOtherLocalBackgroundView if set, else the default view. hideBackgroundView removes
        // both views, so neither can stay over the camera.
        if (!mbShowDefaultView) {
            if (mOtherLocalBackgroundView != null) {
                if (mOtherLocalBackgroundView.getParent() == null) {
                    addView(mOtherLocalBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            } else if (mDefaultLocalBackgroundView != null) {
                if (mDefaultLocalBackgroundView.getParent() == null) {
                    addView(mDefaultLocalBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                mDefaultLocalBackgroundView.setVisibility(VISIBLE);
            }
            this.mbShowDefaultView = true;
        }
    }

    public void hideBackgroundView() {
        // Because this detaches the views rather than hiding them, the next showBackgroundView or
        // showDefaultView must re-add them, and both do so with MATCH_PARENT params.
        if (mbShowDefaultView) {
            if (mOtherLocalBackgroundView != null) {
                removeView(mOtherLocalBackgroundView);
            }
            if (mDefaultLocalBackgroundView != null) {
                removeView(mDefaultLocalBackgroundView);
            }
            this.mbShowDefaultView = false;
        }
    }

    /**
     * 设置视图
     * @param otherView
     */
    public void setOtherLocalBackgroundView(View otherView) {
        // Only stored here. It takes effect the next time showBackgroundView runs while the flag
        // is false, and in that call it is chosen over the default view.
        this.mOtherLocalBackgroundView = otherView;
    }

    /**
     * 摄像头状态
     *
     * @return 0: 关闭 1: 打开
     */
    public int getCameraStatus() {
        // Derived from the placeholder flag, not from the camera itself. After hideBackgroundView
        // or hideDefaultView it returns 1; after construction or a show call it returns 0.
        if (!mbShowDefaultView) {
            return 1;
        }
        return 0;
    }


    /**
     * 隐藏默认视图
     */
    public void hideDefaultView() {
        Log.e("videoBug", "local hideDefaultView");
        // Keeps the placeholder attached and only sets it GONE. Because the flag is shared,
        // calling this after hideBackgroundView does nothing.
        if (mbShowDefaultView) {
            if (mDefaultLocalBackgroundView != null) {
                mDefaultLocalBackgroundView.setVisibility(GONE);
            }
            this.mbShowDefaultView = false;
        }
    }


    /**
     * 展示默认视图
     */
    public void showDefaultView() {
        Log.e("videoBug", "local showDefaultView");
        if (!mbShowDefaultView) {
            if (mDefaultLocalBackgroundView != null) {
                // Re-adds the placeholder if hideBackgroundView had detached it, then makes it
                // visible in case hideDefaultView had set it GONE.
                if (mDefaultLocalBackgroundView.getParent() == null) {
                    addView(mDefaultLocalBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                mDefaultLocalBackgroundView.setVisibility(VISIBLE);
            }
            this.mbShowDefaultView = true;
        }
    }


    public void setLocalAvatar(String localAvatar) {
        mLocalAvatar = localAvatar;
        // Applied right away. If the avatar views were not found, the value is only stored, since
        // nothing else in this class re-reads it.
        resetDefaultAvatar();
    }


    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
        resetDefaultName();
    }


    public void showIvSpeaker(boolean isShow) {
        if (mIvSpeakerPrompt != null) {
            mIvSpeakerPrompt.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void controlPartNameWrap(boolean isShow) {
        if (mFlPartNameWrap != null) {
            mFlPartNameWrap.setVisibility(isShow ? VISIBLE : GONE);
        }
    }


    public boolean isBackgroundViewShown() {
        return mbShowDefaultView;
    }


    private void resetDefaultAvatar() {
        if (mIvLocalAvatar != null) {
            // A null or empty avatar skips Glide and sets the default drawable directly. Otherwise
            // Glide shows that same drawable while loading and on failure. The large avatar falls
            // back to the multi-doctor drawable and the small one to the voice drawable.
            if (!TextUtils.isEmpty(mLocalAvatar)) {
                Glide.with(mContext)
                        .load(WYSccThumbnailUtils.getThumbnailUrlForHeadImage(mLocalAvatar))
                        .placeholder(R.drawable.gh_scc_multi_doctor_default_avatar)
                        .error(R.drawable.gh_scc_multi_doctor_default_avatar)
                        .into(mIvLocalAvatar);
            } else {
                mIvLocalAvatar.setImageResource(R.drawable.gh_scc_multi_doctor_default_avatar);
            }
        }
        if (mIvSmallAvatar != null) {
            if (!TextUtils.isEmpty(mLocalAvatar)) {
                Glide.with(mContext)
                        .load(WYSccThumbnailUtils.getThumbnailUrlForHeadImage(mLocalAvatar))
                        .placeholder(R.drawable.gh_scc_voice_default_avatar)
                        .error(R.drawable.gh_scc_voice_default_avatar)
                        .into(mIvSmallAvatar);
            } else {
                mIvSmallAvatar.setImageResource(R.drawable.gh_scc_voice_default_avatar);
            }
        }
    }


    /**
     * @param isCameraOn 是否打开摄像头
     * @param isSelfAvOn 是否开启自己音频
     */
    public void controlDefaultBg(boolean isCameraOn, boolean isSelfAvOn) {
        // Both wrappers must have been found; if either is missing, neither visibility changes.
        // Example: with the camera off, the placeholder wrapper is VISIBLE and the small view is
        // GONE, whatever the audio state.
        if (mFlDefaultWrap != null && mRlSmallFullWrap != null) {
            mFlDefaultWrap.setVisibility(isCameraOn ? GONE : VISIBLE);
            //camera开 audio开 ==> small view 展示
            //camera开 audio关 ==> small view 隐藏
            //camera关 audio开 ==> small view 隐藏
            //camera关 audio关 ==> small view 隐藏
            mRlSmallFullWrap.setVisibility(isCameraOn && isSelfAvOn ? VISIBLE : GONE);
        }
    }


    private void resetDefaultName() {
        // An empty or null name leaves the previous text in place rather than clearing it.
        if (mTvPartName != null && !TextUtils.isEmpty(mDisplayName)) {
            mTvPartName.setText(mDisplayName);
        }
        if (mTvSmallName != null && !TextUtils.isEmpty(mDisplayName)) {
            mTvSmallName.setText(mDisplayName);
        }
    }
}
