/*
 * Lays out one local video view and any number of remote video views inside a FrameLayout,
 * switching between a small-window mode, a single full-screen view, a two-party picture-in-picture
 * layout and a grid of three to nine cells. The mode is chosen from flags and from the current
 * child count, not from the registered lists, so views given to addLocalView and addRemoteView
 * still have to be attached as children. onMeasure first lets FrameLayout measure everything and
 * then re-measures the views that matter, hiding the rest with 1- or 5-pixel exact specs; onLayout
 * repeats the same branching to place them. In the two-party path, onMeasure rebuilds the combined
 * camera status and may overwrite mIsLocalFront, and onLayout then reads both, so layout relies on
 * the measure pass before it. resetSurfaceOnTop reorders the local view and the first remote and
 * sets their SurfaceView Z order so that the intended window shows above the other.
 */
package com.talriro.video.scc.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.R;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.tool.WYSccToastUtils;
import com.talriro.video.scc.tool.WYSccVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.sccengine.scc.core.render.SccVideoContainer;

/**
 * 文件描述 视频前端展示区域(对唯一一个本地视频窗口和多个远端视频窗口进行布局)
 * 备注 请通过{@link #addRemoteView(WYSccRemoteVideoView)}{@link #addLocalView(WYSccLocalVideoView)}添加视图
 * 根据当前类布局为多方通话模式
 * 布局条件：
 * 如果未设置大屏显示（未调用{@link #changeToFullScreenState(View)}方法），按宫格布局显示布局
 */

public class WYSccVideoLayout extends FrameLayout {

    private final static String TAG = "WYSccVideoLayout";
    private Context mContext;
    private WYSccLocalVideoView mLocalVideoView;
    /**
     * Index 0 is the only remote used by the two-party and small-window paths, and the grid
     * helpers that walk this list place remotes in this order. The list is separate from the child
     * list, so removing an entry here does not detach the view.
     */
    private List<WYSccRemoteVideoView> mListRemoteVideo = new ArrayList<>();     //远端视频视图集合

    /**
     * Only onLayout reads this, to pick the landscape or portrait grid; updateOrientation stores
     * it and calls invalidate, so the new value is applied on the next layout pass.
     */
    private int mOrientation;                   //屏幕方向 android.content.res.Configuration.ORIENTATION_LANDSCAPE/ android.content.res.Configuration.ORIENTATION_PORTRAIT
    /**
     * True when the local view is the small front window in the two-party layout.
     * measureSingleCall and layoutSingleCall overwrite it with false for camera status 1 and true
     * for status 2, and a single child resets it to true; only status 3 keeps the value set by
     * switchVideo.
     */
    private boolean mIsLocalFront = true;       //P2P视频模式下 本端前台还是小窗口
    /**
     * While true, onMeasure and onLayout take the small-window branch before any other mode, and
     * changeToFullScreenState refuses to act.
     */
    private boolean mIsSmallWindowShow;         //是否显示小窗口最大化模式

    //放大显示视图,表示小窗口大屏显示
    private View mFullScreenView;
    /**
     * Upper bound on children for the grid layouts and the total updateEmptyView pads up to; above
     * this the grid helpers pick four columns.
     */
    private static final int NINE_COUNT = 9;    //n-n宫格布局设置的最大宫格数，9 表示 3-3宫格布局
    /**
     * Created lazily and recomputed by _initSize in each measure pass that needs it;
     * measureChild(boolean,...) and layoutChild(boolean,...) read it, so it must be set before
     * they run.
     */
    private Size mLocalVideoSmallSize;          //P2P模式下小窗口的尺寸
    /**
     * Placeholders that are currently attached. updateEmptyView removes them before counting so
     * they are not counted as video views.
     */
    private List<View> mPreEmptyList;              // 当前已添加的空白宫格View列表
    /**
     * Only this many placeholders exist, so padding to nine happens only when five to eight other
     * children are present.
     */
    private static final int ALL_EMPTY_COUNT = 4;   // n-n宫格使用
    /**
     * Filled once in init; the same placeholder instances are reused on every updateEmptyView
     * call.
     */
    private View[] mALLEmptyArray = new View[ALL_EMPTY_COUNT];                  // n-n宫格使用
    //手势监测
    private WYSccBaseVideoView.GestureCallback mLocalCallback;
    /**
     * Kept so that remote views added later through addRemoteView get the same callback as those
     * already present when it was set.
     */
    private WYSccBaseVideoView.GestureCallback mRemoteCallback;
    //背后默认背景
    private View mLocalBackground;
    /**
     * Backgrounds keyed by remote account. addRemoteView applies a stored entry when its key
     * equals the new view's uid, so a background may be set before its view arrives.
     */
    private HashMap<String, View> mRemoteBackgroundMap = new HashMap<>();
    //p2p情况下，缓存 小窗口放置的摄像头情况，默认0，l_1,o_2,f_3
    private int mSingleCallCameraStatus = 0;
    //点击布局时的回调
    private TipListener mTipListener;

    public WYSccVideoLayout(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public WYSccVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // A click on the layout shows a short toast and forwards to the tip listener, but only
        // when one is set; with no listener the click does nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipListener != null) {
                    WYSccToastUtils.showShort(mContext, "点击");
                    mTipListener.tip();
                }
            }
        });
        mPreEmptyList = new ArrayList<>();
        // Builds the four placeholders up front; indices 0 and 2 get the first colour and 1 and 3
        // the second, so neighbouring cells differ.
        for (int i = 0; i < ALL_EMPTY_COUNT; i++) {
            View view = new View(context);
            view.setBackgroundColor(getResources().getColor(i % 2 == 0 ? R.color.gh_scc_color_multi_empty_color_first : R.color.gh_scc_color_multi_empty_color_next));
            mALLEmptyArray[i] = view;
        }
    }

    public void setTipListener(TipListener tipListener) {
        mTipListener = tipListener;
    }

    public boolean isSmallWindowShow() {
        return mIsSmallWindowShow;
    }

    public View getFullScreenView() {
        return mFullScreenView;
    }

    /**
     * Full-screen mode exists only as a non-null mFullScreenView; there is no separate flag.
     */
    public boolean isFullScreenShow() {
        return null != mFullScreenView;
    }

    /**
     * 恢复全屏显示状态
     */
    public void clearFullScreenView() {
        // Requests a relayout only when leaving full-screen mode, so calling this while not in
        // full screen does nothing.
        if (mFullScreenView != null) {
            mFullScreenView = null;
            requestLayout();
        }
    }

    /**
     * 当前屏幕横竖屏状态改变时触发（部分Activity标注了相关属性{@link android.content.pm.ActivityInfo#CONFIG_ORIENTATION}，请自行添加）
     *
     * @param orientation 方向
     */
    public void updateOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    /**
     * 设置为全屏状态
     * @param view 需要全屏显示的view
     */
    public boolean changeToFullScreenState(View view) {
        // Works as a toggle: while any view is full screen, this call clears full screen even if a
        // different view is passed, because shouldFullScreen is false and onDoubleTap then stores
        // null.
        return changeToFullScreenState(view, !isFullScreenShow());
    }

    public boolean changeToFullScreenState(View view, boolean shouldFullScreen) {
        // Returns true whenever onDoubleTap is reached, even if that method then rejects the view
        // because it is not a child.
        if (isSmallWindowShow() || view == null) {
            return false;
        }
        // Small-window mode takes priority, so full screen cannot be entered or left while it is
        // active.
        onDoubleTap(view, shouldFullScreen);
        return true;
    }
    /**
     * 双击方法（也可以使用别的，自行修改）
     *
     * @param view 需要全屏显示的view
     * @see #changeToFullScreenState
     */
    public void onDoubleTap(View view, boolean shouldFullScreen) {
        VideoLog.d(TAG, "onDoubleTap click");
        // Only direct children can go full screen; onMeasure and onLayout compare children with
        // mFullScreenView by identity.
        if (-1 == indexOfChild(view)) {
            VideoLog.e(TAG, view.getClass().getSimpleName() + "is not bind in VideoLayout");
            return;
        }
        mFullScreenView = shouldFullScreen ? view : null;
        // resetSurfaceOnTop relayouts only when a local view and at least one remote exist;
        // otherwise this method requests no layout.
        resetSurfaceOnTop();
    }

    /**
     * 改变小窗口状态
     *
     * @param isSmallWindow true 小窗口处于小窗口状态，false 反之
     * @see #onMeasure(int, int)
     */
    public void changeToSmallWindowShow(boolean isSmallWindow) {
        // Takes effect on the next measure and layout. mFullScreenView is left unchanged but is
        // ignored while this flag is true, because the small-window branch returns first.
        mIsSmallWindowShow = isSmallWindow;
        requestLayout();
    }
    /**
     * 获取P2P视频通讯模式下，本端Surface显示小窗口
     *
     * @return
     */
    public boolean isLocalFront() {
        return mIsLocalFront;
    }

    /**
     * 获取点对点(SingleCall)下，视频窗口摄像头状态
     *
     * @return
     */
    public int getSingleCallCameraStatus() {
        return mSingleCallCameraStatus;
    }

    /**
     * 互换位置控制
     */
    public void switchVideo() {
        // Flipping the flag changes the two-party layout only while the camera status is 3, since
        // statuses 1 and 2 force their own order; resetSurfaceOnTop then reorders the surfaces to
        // match.
        mIsLocalFront = !mIsLocalFront;
        resetSurfaceOnTop();
    }

    /**
     * 用于重新添加后置空
     */
    public void resetVideo() {
        VideoLog.d(TAG, "resetVideo enter... mIsLocalFront:" + mIsLocalFront + "" +
                "mSingleCallCameraStatus：" + mSingleCallCameraStatus);
        // Only in P2P rooms, and only for the two combinations measureSingleCall itself produces:
        // status 1 with the local view not in front, or status 2 with it in front.
        if (isP2PVideo() && ((!mIsLocalFront && mSingleCallCameraStatus == 1) ||
                (mIsLocalFront && mSingleCallCameraStatus == 2))) {
            resetSurfaceOnTop();
        }
    }

    /**
     * 用于关闭后置摄像头后 刷新surface
     */
    public void refreshSurfaceVideo() {

        // Status 3 is the only case in which mIsLocalFront is left to the user, so the surfaces
        // are reordered only in that state.
        if (isP2PVideo() && 3 == mSingleCallCameraStatus) {
            resetSurfaceOnTop();
        }
    }

    /**
     * 修正surface为true导致的小窗口无法显示问题
     */
    private void resetSurfaceOnTop() {
        Log.e("videoBug","resetSurfaceOnTop");

        VideoLog.d(TAG, "resetVideo resetSurfaceOnTop enter...");
        // Needs both the local view and a first remote; if either is missing, nothing happens.
        if (mListRemoteVideo.size() > 0 && mLocalVideoView != null) {
            //先remove
            removeView(mListRemoteVideo.get(0));
            removeView(mLocalVideoView);
            //后添加
            if (mIsLocalFront) {
                addView(mLocalVideoView);
                addView(mListRemoteVideo.get(0));
            } else {
                addView(mListRemoteVideo.get(0));
                addView(mLocalVideoView);
            }
            // Child order alone is not enough, because a SurfaceView draws in its own window
            // layer, so each embedded surface also gets its Z order set; the local surface is
            // placed on top when mIsLocalFront is true.
            setSurfaceOnTop(mLocalVideoView, mIsLocalFront);
            setSurfaceOnTop(mListRemoteVideo.get(0), !mIsLocalFront);
            //位置修正
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout first measures every child normally. The code below re-measures selected
        // children and overrides those sizes, while the layout's own size stays as super set it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure <===>" + (mListRemoteVideo == null ? "mListRemoteVideo 为空" : mListRemoteVideo.size()));
        // Only the sizes are taken from the specs and their modes are ignored, so the grid cells
        // assume the parent offers its full size.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The child count, not the size of the registered lists, picks the mode, so placeholders
        // added by updateEmptyView count as cells.
        int count = getChildCount();
        if (mIsSmallWindowShow) { //小窗口要么全屏，要么两个小窗口
            // In P2P with exactly the local view and one remote as the only two children, the
            // camera status decides which of the two gets the full size.
            if (count == 2 && mLocalVideoView != null && mListRemoteVideo.size() == 1 && isP2PVideo()) {

                // The status must be rebuilt before measureSingleCallInSmallWindow switches on it.
                resetStatus();
                _initSize(width, height);
                measureSingleCallInSmallWindow(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Every other small-window case shows the first remote at full size, squeezes the
                // local view to an exact 5x5 spec and every other child to 1x1.
                // MeasureSpec.EXACTLY plus a small size gives an exact spec of that many pixels.
                if (mListRemoteVideo.size() > 0) {
                    WYSccRemoteVideoView remoteVideo = mListRemoteVideo.get(0);
                    remoteVideo.measure(widthMeasureSpec, heightMeasureSpec);
                    _initSize(width, height);
                    // The remote is passed to WYSccVideoUtils.removeFromParent and re-added at
                    // index list size minus one, which is 0 when one remote is registered, so it
                    // comes first in child order. count was read before this re-add.
                    WYSccVideoUtils.removeFromParent(remoteVideo);
                    addView(remoteVideo, mListRemoteVideo.size() - 1);

                    if (mLocalVideoView != null) {
                        mLocalVideoView.measure(
                                MeasureSpec.EXACTLY + 5,
                                MeasureSpec.EXACTLY + 5);
                    }
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view != remoteVideo && view != mLocalVideoView) {
                            view.measure(
                                    MeasureSpec.EXACTLY + 1,
                                    MeasureSpec.EXACTLY + 1);
                        }
                    }
                } else {
                    // With no remote, the local view alone gets the parent's specs.
                    if (mLocalVideoView != null) {
                        mLocalVideoView.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }

            }
        } else {
            // In full screen the chosen view gets the parent's specs, every other child except the
            // local view collapses to 1x1, and the local view gets an exact 5x5 spec unless it is
            // the full-screen view itself.
            if (null != mFullScreenView) {
                VideoLog.i(TAG, "onMeasure // show full screen view first" +
                        " widthMeasureSpec:" + widthMeasureSpec + "   heightMeasureSpec:" + heightMeasureSpec);
                mFullScreenView.measure(widthMeasureSpec, heightMeasureSpec);
                for (int i = 0; i < count; i++) {
                    View view = getChildAt(i);
                    if (view != mFullScreenView && view != mLocalVideoView) {
                        VideoLog.i(TAG, "onMeasure // hide other view" );
                        view.measure(
                                MeasureSpec.EXACTLY + 1,
                                MeasureSpec.EXACTLY + 1);
                    }
                }
                if (null != mLocalVideoView && mLocalVideoView != mFullScreenView) {
                    VideoLog.i(TAG, "onMeasure // hide local view");
                    //本地始终会进行显示
                    mLocalVideoView.measure(
                            MeasureSpec.EXACTLY + 5,
                            MeasureSpec.EXACTLY + 5);
                }
                // Returning here skips all the count-based modes.
                return;
            }
            // Counts of zero or above nine match no case and keep FrameLayout's own measurement.
            switch (count) {
                case 1:
                    //本地默认在全屏上
                    if (mLocalVideoView != null) {
                        mLocalVideoView.measure(widthMeasureSpec, heightMeasureSpec);
                    }

                    // A lone child resets the two-party order, so a later status-3 two-party
                    // layout starts with the local view in front.
                    mIsLocalFront = true;
                    break;
                case 2:
                    // Rebuilds the camera status and the small-window size before measuring,
                    // because measureSingleCall switches on that status and
                    // measureChild(boolean,...) reads the size.
                    resetStatus();
                    _initSize(width, height);
                    measureSingleCall(widthMeasureSpec, heightMeasureSpec);
                    break;

                //宫格布局显示
                case 3:
                case 4:
                    // Three or four children share a 2x2 grid; for example, a 1080x1920 layout
                    // gives each child 540x960, the same cell size the layout helpers use for
                    // these counts.
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        view.measure(
                                MeasureSpec.EXACTLY + width / 2,
                                MeasureSpec.EXACTLY + height / 2);
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Five to nine children get one-third cells; for these counts the portrait and
                    // landscape helpers also lay out three cells per axis, so measure and layout
                    // agree.
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        view.measure(
                                MeasureSpec.EXACTLY + width / 3,
                                MeasureSpec.EXACTLY + height / 3);
                    }
                    break;
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout places children by FrameLayout rules first, and each branch below then
        // repositions the views it handles.
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout <===>" + (mListRemoteVideo == null ? "mListRemoteVideo 为空" : mListRemoteVideo.size()));
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        // In small-window mode the first remote is centred by its measured size, and the local
        // view is pinned to the right edge with its measured width over the layout's measured
        // height. Other children keep their position but shrink to 1x1.
        if (mIsSmallWindowShow) { //小窗口要么全屏，要么两个小窗口
            if (mListRemoteVideo.size() > 0) {
                View remoteView = mListRemoteVideo.get(0);
                // Example: in a 1080x1920 layout with the remote measured 5x5, the remote lands at
                // (537, 957, 542, 962).
                remoteView.layout((width - remoteView.getMeasuredWidth()) / 2,
                        (height - remoteView.getMeasuredHeight()) / 2,
                        (remoteView.getMeasuredWidth() + width) / 2,
                        (height + remoteView.getMeasuredHeight()) / 2);

                if (mLocalVideoView != null) {
                    mLocalVideoView.layout(
                            width - mLocalVideoView.getMeasuredWidth(),
                            0,
                            width,
                            getMeasuredHeight());
                }

                for (int i = 0; i < count; i++) { //将其他View隐藏起来
                    View view = getChildAt(i);
                    if (view != remoteView && view != mLocalVideoView) {
                        view.layout(
                                view.getLeft(),
                                view.getTop(),
                                view.getLeft() + 1,
                                view.getTop() + 1);
                    }
                }
            } else {
                // With no remote, the local view is centred by its measured size.
                if (mLocalVideoView != null) {
                    mLocalVideoView.layout((width - mLocalVideoView.getMeasuredWidth()) / 2,
                            (height - mLocalVideoView.getMeasuredHeight()) / 2,
                            (mLocalVideoView.getMeasuredWidth() + width) / 2,
                            (height + mLocalVideoView.getMeasuredHeight()) / 2);
                }

            }
            return;
        }
        // The full-screen view fills the layout. The local view was measured 5 px wide, so the
        // code below leaves it as a 5-px strip on the right edge over the full measured height.
        if (null != mFullScreenView) {

            mFullScreenView.layout(0, 0, width, height);
            VideoLog.i(TAG, mFullScreenView.getClass().getSimpleName() +
                    "onLayout显示大屏 width:" + width + "--height:" + height);

            for (int i = 0; i < count; i++) { //隐藏其他视图
                View view = getChildAt(i);
                if (view != mFullScreenView && view != mLocalVideoView) {
                    view.layout(
                            view.getLeft(),
                            view.getTop(),
                            view.getLeft() + 1,
                            view.getTop() + 1);
                    VideoLog.i(TAG, view.getClass().getSimpleName() +
                            "onLayout hide other view 隐藏" +
                            " getLeft:" + view.getLeft() + "--getTop:" + view.getTop());
                }
            }

            //本地始终会进行显示
            if (null != mLocalVideoView && mLocalVideoView != mFullScreenView) {
                mLocalVideoView.layout(
                        width - mLocalVideoView.getMeasuredWidth(),
                        0,
                        width,
                        getMeasuredHeight());
                VideoLog.i(TAG, mLocalVideoView.getClass().getSimpleName() + "onLayout hide local view" +
                        " width - mLocalView.getMeasuredWidth():" + (width - mLocalVideoView.getMeasuredWidth())+
                        "--getMeasuredHeight():" + getMeasuredHeight());
            }
            return;
        }
        // Counts above nine match no case and keep the placement from super.onLayout.
        switch (count) {
            case 1:
                //本地默认在全屏上
                mIsLocalFront = true;
                if (mLocalVideoView != null) {
                    mLocalVideoView.layout((width - mLocalVideoView.getMeasuredWidth()) / 2,
                            (height - mLocalVideoView.getMeasuredHeight()) / 2,
                            (width + mLocalVideoView.getMeasuredWidth()) / 2,
                            (height + mLocalVideoView.getMeasuredHeight()) / 2);
                }
                break;
            case 2:
                layoutSingleCall(width, height);
                break;
            //宫格布局显示
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Only the exact landscape constant selects the landscape helper; the default 0
                // and every other value use the portrait grid.
                if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    layoutSplitScreenLandscapeMode(width, height, count);
                }else {
                    layoutSplitScreenPortraitMode(width, height, count);
                }
                break;
        }
    }
    /**
     * The small window is a quarter of the layout width, and its height follows the display's
     * height-to-width ratio; for example, width 1080 on a 1080x2340 display gives 270x585. Below
     * API 14 a fixed 640/480 ratio is used instead, giving 270x360. Integer division truncates.
     */
    private void _initSize(int width, int height) {
        if (mLocalVideoSmallSize == null) {
            mLocalVideoSmallSize = new Size();
        }
        mLocalVideoSmallSize.width = width / 4;
        if (Build.VERSION.SDK_INT < 14) {
            mLocalVideoSmallSize.height = mLocalVideoSmallSize.width * 640 / 480;
        } else {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            mLocalVideoSmallSize.height = mLocalVideoSmallSize.width * dm.heightPixels / dm.widthPixels;
        }
    }


    /**
     * 添加本地适配用户界面
     *
     * @param localView 本地视频视图
     */
    public void addLocalView(WYSccLocalVideoView localView) {
        // Only stores the view and applies any callback and background already set. It does not
        // add the view as a child, and the modes count children, so the view must be attached
        // separately with addView.
        if (localView == null) return;
        if (mLocalCallback != null) {
            localView.setGestureCallback(mLocalCallback);
        }
        if (mLocalBackground != null) {
            localView.setOtherLocalBackgroundView(mLocalBackground);
        }
        // A second call replaces the reference without detaching the earlier view.
        mLocalVideoView = localView;
    }

    /**
     * 设置手势回调函数
     *
     * @param callback
     */
    public void setLocalGestureCallback(WYSccBaseVideoView.GestureCallback callback) {
        // The callback is also kept for any local view added later through addLocalView.
        mLocalCallback = callback;
        if (mLocalVideoView != null) {
            mLocalVideoView.setGestureCallback(callback);
        }
    }

    /**
     * 设置默认本地背景
     *
     * @param other view
     */
    public void setLocalBackground(View other) {
        mLocalBackground = other;
        if (mLocalVideoView != null) {
            mLocalVideoView.setOtherLocalBackgroundView(other);
        }
    }

    /**
     * 得到本地视频视图
     *
     * @return
     */
    public WYSccLocalVideoView getLocalVideoView() {
        // Every call runs WYSccVideoUtils.removeFromParent on the view before returning it, so
        // callers that rely on the current child set must expect this side effect.
        if (mLocalVideoView != null) WYSccVideoUtils.removeFromParent(mLocalVideoView);
        return mLocalVideoView;
    }

    /**
     * 获得本地默认显示界面
     *
     * @return
     */
    public View getLocalDefaultBackground() {
        return mLocalVideoView != null ? mLocalVideoView.getDefaultView() : null;
    }

    /**
     * 获得远端默认显示界面
     *
     * @param account
     * @return
     */
    public View getRemoteDefaultBackground(String account) {
        WYSccRemoteVideoView videoView = null;
        // Linear search by uid in which the first match wins. TextUtils.equals treats two nulls as
        // equal, so a null account matches a view whose uid is null.
        for (WYSccRemoteVideoView remoteVideo : mListRemoteVideo) {
            if (TextUtils.equals(account, remoteVideo.getUid())) {
                videoView = remoteVideo;
                break;
            }
        }
        return videoView != null ? videoView.getDefaultView() : null;
    }

    /**
     * 获得远端视频视图
     *
     * @param account
     * @return
     */
    public WYSccRemoteVideoView getRemoteVideoView(String account) {
        WYSccRemoteVideoView videoView = null;
        // Same search as above, but the matched view is also passed through
        // WYSccVideoUtils.removeFromParent; returns null when no uid matches.
        for (WYSccRemoteVideoView remoteVideo : mListRemoteVideo) {
            if (TextUtils.equals(account, remoteVideo.getUid())) {
                videoView = remoteVideo;
                WYSccVideoUtils.removeFromParent(videoView);
                break;
            }
        }
        return videoView;
    }

    /**
     * 添加远端的视频界面
     *
     * @param remoteView 视图
     */
    public void addRemoteView(WYSccRemoteVideoView remoteView) {
        // Like addLocalView, this only records the view. The order set here is the order the grid
        // helpers and the index-0 two-party logic use, and adding the same view twice puts it in
        // the list twice.
        if (remoteView == null) return;
        if (mRemoteCallback != null) {
            remoteView.setGestureCallback(mRemoteCallback);
        }
        if (!mRemoteBackgroundMap.isEmpty()) {
            // Scans every entry instead of doing a map lookup. Keys are never null, because
            // setRemoteBackground rejects null accounts.
            for (Map.Entry<String, View> entry : mRemoteBackgroundMap.entrySet()) {
                if (entry.getKey().equals(remoteView.getUid())) {
                    remoteView.setOtherRemoteBackgroundView(entry.getValue());
                }
            }
        }
        mListRemoteVideo.add(remoteView);

    }

    /**
     * 设置手势回调函数
     *
     * @param callback
     */
    public void setRemoteGestureCallback(WYSccBaseVideoView.GestureCallback callback) {
        // The callback is also kept for remote views added later.
        mRemoteCallback = callback;
        if (mListRemoteVideo != null && mListRemoteVideo.size() > 0) {
            for (WYSccBaseVideoView remoteVideoView : mListRemoteVideo) {
                remoteVideoView.setGestureCallback(callback);
            }
        }
    }

    /**
     * 设置远端背景
     *
     * @param account   指定某个用户
     * @param remoteBgm given remote View
     */
    public void setRemoteBackground(String account, View remoteBgm) {
        if (account != null && remoteBgm != null) {
            // Stored even when no matching view exists yet, so a later addRemoteView picks it up.
            // A view with an empty uid never matches in the loop below.
            mRemoteBackgroundMap.put(account, remoteBgm);
            if (mListRemoteVideo != null && mListRemoteVideo.size() > 0) {
                for (WYSccRemoteVideoView remoteVideoView : mListRemoteVideo) {
                    String remoteAccount = remoteVideoView.getUid();
                    if (!TextUtils.isEmpty(remoteAccount) && remoteAccount.equals(account)) {
                        remoteVideoView.setOtherRemoteBackgroundView(remoteBgm);
                    }
                }
            }
        }
    }


    /**
     * @param id 所需移除视图的ID
     */
    public void removeRemoteView(int id) {
        // Removes the view from the list only, and it stays a child of the layout. Breaking right
        // after remove stops the for-each loop from advancing over a modified list, which would
        // throw ConcurrentModificationException.
        for (WYSccRemoteVideoView remoteVideoView : mListRemoteVideo) {
            if ((remoteVideoView).getId() == id) {
                mListRemoteVideo.remove(remoteVideoView);
                break;
            }
        }
    }

    /**
     * 根据参数account删除远端视频视图集合中的remoteVideoView
     *
     * @param account directs the id value of the screen to be removed
     */
    public void removeRemoteViewByUserId(String account) {
        // Same list-only removal, keyed by uid; only the first match is removed.
        for (WYSccRemoteVideoView remoteVideoView : mListRemoteVideo) {
            if (TextUtils.equals(account, remoteVideoView.getUid())) {
                mListRemoteVideo.remove(remoteVideoView);
                break;
            }
        }
    }

    /**
     * 宫格布局，远端优先放置，本地放在远端之后
     *
     * @param width      layout的width
     * @param height     layout的height
     * @param count      当前layout上设置的所有video的个数
     * @param column     每行
     * @param row        每列
     */
    private void _layoutSplitScreen(int width, int height, int count, int column, int row) {
        // Fills cells row by row, and each index takes the next remote until all remotes are
        // placed, then the local view once. For count 3, two columns, two rows and two remotes:
        // remote 0 goes to (0,0,w/2,h/2), remote 1 to (w/2,0,w,h/2) and local to (0,h/2,w/2,h).
        if (column > 0 && row > 0) {
            int remoteCount = mListRemoteVideo.size();
            int localHasPut = 0;
            int remoteHasPut = 0;
            for (int i = 0; i < count; i++) {
                int j = i % column;
                int left = j * width / column;
                int k = i / column;
                int top = k * height / row;
                int right = (j + 1) * width / column;
                int bottom = (k + 1) * height / row;
                if (localHasPut == 0 && remoteHasPut >= remoteCount) { //如果本地没放着，并且远端都放着了
                    if (localHasPut == 0 && mLocalVideoView != null) {
                        //放本端
                        mLocalVideoView.layout(
                                left,
                                top,
                                right,
                                bottom);
                        localHasPut = 1;
                    }
                } else { //优先放置远端
                    mListRemoteVideo.get(remoteHasPut).layout(
                            left,
                            top,
                            right,
                            bottom);
                    remoteHasPut++;
                }
            }
        }
    }

    private void _layoutSplitScreen(int width, int height, int column, int row) {
        if (column > 0 && row > 0) {
            // The local view takes cell 0 and the remotes follow. The number of cells is the
            // remote count plus one, regardless of the child count, and a local view must be set.
            int count = mListRemoteVideo.size() + 1;
            final int nSurWidth = width, nSurHeight = height;

            for (int i = 0; i < count; i++) { //本地在第一个，其后为远端
                FrameLayout render;

                if (i == 0) {
                    render = mLocalVideoView;
                } else {
                    render = mListRemoteVideo.get(i - 1);
                }

                int nInnerRow = i / column;
                int nInnerCol = i % column;
                int left = nInnerCol * nSurWidth / column;
                int top = nInnerRow * nSurHeight / row;
                int right = (nInnerCol + 1) * nSurWidth / column;
                int bottom = (nInnerRow + 1) * nSurHeight / row;
                render.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Derives the grid shape from count but places the remote count plus one, with the local view
     * first.
     */
    private void _layoutSplitScreen(int width, int height, int count) {
        if (count <= 0) return;

        // Columns are one for a single view, two for 2 to 4, three for 5 to 9 and four above nine;
        // rows are count divided by columns, rounded up.
        int column = 2;
        if (count > NINE_COUNT) {
            column = 4;
        } else if (count > 4 && count <= NINE_COUNT) {
            column = 3;
        } else if ((count > 2 && count <= 4) || (2 == count)) {
            column = 2;
        } else {
            column = 1;
        }

        int row = count / column + (count % column == 0 ? 0 : 1);

        //5-6个时减少一列，增加一行
        if (count > 4 && count <= 6) {
            row = row + 1;
            column = column - 1;
        }

        // Cell sizes are kept as floats and truncated per edge, so neighbouring cells share edges
        // and the last cell reaches the far side; width 1000 over 3 columns gives edges 0, 333,
        // 666 and 1000.
        final float nSurWidth = ((float) width) / column;
        final float nSurHeight = ((float) height) / row;

        int nTotalNum = mListRemoteVideo.size() + 1;

        Log.e("11", "width=====begin");

        for (int i = 0; i < nTotalNum; i++) { //本地在第一个，其后为远端
            FrameLayout render;

            if (i == 0) {
                render = mLocalVideoView;
            } else {
                render = mListRemoteVideo.get(i - 1);
            }

            int nInnerRow = i / column;
            int nInnerCol = i % column;

            float left = nInnerCol * nSurWidth;
            int top = (int) (nInnerRow * nSurHeight);
            int right = (int) ((nInnerCol + 1) * nSurWidth);
            int bottom = (int) ((nInnerRow + 1) * nSurHeight);

            render.layout((int) left, top, right, bottom);

            Log.d("11", "width==(" + left + "," + top + "," + right + "," + bottom + ")");
        }

        Log.e("11", "width=====end");


    }

    /**
     * 设置为宫格布局（参考九宫格布局方式）
     *
     * @param width     layout的width
     * @param height    layout的height
     * @param count     当前layout上设置的所有video的个数
     * @param column    每行
     * @param row       每列
     */
    private void _measureSplitScreen(int width, int height, int count, int column, int row) {
        if (column > 0 && row > 0) {
            // Measures the first count children in child order, each with an exact cell size of
            // width/column by height/row.
            for (int i = 0; i < count; i++) {
                int widthChild = width / column;
                int heightChild = height / row;
                View child = getChildAt(i);
                child.measure(
                        MeasureSpec.EXACTLY + widthChild,
                        MeasureSpec.EXACTLY + heightChild);
            }
        }
    }

    /**
     * 更新宫格空白view，补足到九宫格
     */
    public void updateEmptyView() {
        //先清空原有的
        for (View view : mPreEmptyList) {
            // Placeholders are removed first so that getChildCount below counts only the other
            // children.
            removeView(view);
        }
        mPreEmptyList.clear();
        //需要添加数量
        int add = NINE_COUNT - getChildCount();
        if (add > 0 && add <= ALL_EMPTY_COUNT) {
            while (add > 0) {
                mPreEmptyList.add(mALLEmptyArray[ALL_EMPTY_COUNT - add]);
                add--;
            }
            for (View view : mPreEmptyList) {
                addView(view);
            }
        }
    }

    /**
     * 移除所有的WYSccRemoteVideoView视图
     */
    public void removeChildRemoteViews() {
        final int childCount = getChildCount();
        // Iterates from the end so that removing a child does not shift indices still to be
        // visited. mListRemoteVideo is left unchanged.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);

            if (null != child && child instanceof WYSccRemoteVideoView) {
                removeView(child);
            }
        }
    }

    /**
     * 横屏下的宫格布局
     */
    private void layoutSplitScreenLandscapeMode(int width, int height, int count) {
        // Fills the grid column-major: i / column is the horizontal cell index and i % column the
        // vertical one, so with five views the first three stack in the left column.
        if (count <= 0) return;

        int column = 2;
        if (count > NINE_COUNT) {
            column = 4;
        } else if (count > 4) {
            column = 3;
        } else if (count >= 2) {
            column = 2;
        } else {
            column = 1;
        }

        int row = count / column + (count % column == 0 ? 0 : 1);

        final float nSurWidth = ((float) width) / column;
        // Five or six views, and two, get an extra row, so five to nine views always use thirds on
        // both axes.
        if ((count > 4 && count <= 6) || (count == 2)) {
            row = row + 1;
        }
        final float nSurHeight = ((float) height) / row;

        for (int i = 0; i < count; i++) {

            float x;
            // With three views the last one moves half a cell down, centring it vertically in the
            // second column. For a 1920x1080 layout the cells are 960x540, and the third view
            // lands at (960, 270, 1920, 810).
            if ((i == count - 1) && (count == 3)) {
                x = i % column + 0.5f;
            } else {
                x = i % column;
            }

            View view = getChildAt(i);
            view.layout((int) ((i / column) * nSurWidth),
                    (int) (x * nSurHeight),
                    (int) ((i / column + 1) * nSurWidth),
                    (int) ((x + 1) * nSurHeight)
            );
        }
    }

    /**
     * 竖屏模式下的宫格布局
     */
    private void layoutSplitScreenPortraitMode(int width, int height, int count) {
        // Fills the grid row-major: i % column is the column and i / column the row.
        if (count <= 0) return;

        int column = 2;
        if (count > NINE_COUNT) {
            column = 4;
        } else if (count > 4 && count <= NINE_COUNT) {
            column = 3;
        } else if (count >= 2 && count <= 4) {
            column = 2;
        } else {
            column = 1;
        }

        int row = count / column + (count % column == 0 ? 0 : 1);

        final float nSurWidth = ((float) width) / column;
        if ((count > 4 && count <= 6) || (count == 2)) {
            row = row + 1;
        }
        final float nSurHeight = ((float) height) / row;

        for (int i = 0; i < count; i++) {
            float y;
            // With three views the last one moves half a cell right, centring it under the first
            // two. For a 1080x1920 layout the cells are 540x960, and the third view lands at (270,
            // 960, 810, 1920).
            if ((i == count - 1) && (count == 3)) {
                y = i % column + 0.5f;
            } else {
                y = i % column;
            }

            float x = i / column;
            // For two views, the extra row above makes each cell half the height, and this
            // half-row shift places both side by side across the middle half of the height.
            if (count == 2) {
                x += 0.5f;
            }

            getChildAt(i).layout((int) (y * nSurWidth),
                    (int) (x * nSurHeight),
                    (int) ((y + 1) * nSurWidth),
                    (int) ((x + 1) * nSurHeight));
        }
    }

    /**
     * 狭义的P2P模式显示小窗口
     *
     * @param widthMeasureSpec  view的width
     * @param heightMeasureSpec view的height
     */
    private void measureSingleCallInSmallWindow(int widthMeasureSpec, int heightMeasureSpec) {
        // In small-window P2P, status 1 gives the local view the parent's specs and shrinks the
        // remote to 5x5, while statuses 0, 2 and 3 do the reverse. Status 0 also calls
        // controlDefaultBg(true, true) on the remote. Any other value measures nothing here.
        // onMeasure has already checked that the local view is set.
        switch (mSingleCallCameraStatus) {
            case 0:
                if (mListRemoteVideo.size() > 0) {
                    mListRemoteVideo.get(0).controlDefaultBg(true, true);
                    mListRemoteVideo.get(0).measure(
                            widthMeasureSpec,
                            heightMeasureSpec);
                }
                mLocalVideoView.measure(
                        MeasureSpec.EXACTLY + 5,
                        MeasureSpec.EXACTLY + 5);
                break;
            case 1:
                mLocalVideoView.measure(widthMeasureSpec, heightMeasureSpec);
                if (mListRemoteVideo.size() > 0) {
                    mListRemoteVideo.get(0).measure(
                            MeasureSpec.EXACTLY + 5,
                            MeasureSpec.EXACTLY + 5);
                }

                break;
            case 2:
                if (mListRemoteVideo.size() > 0) {
                    mListRemoteVideo.get(0).measure(
                            widthMeasureSpec,
                            heightMeasureSpec);
                }
                mLocalVideoView.measure(
                        MeasureSpec.EXACTLY + 5,
                        MeasureSpec.EXACTLY + 5);
                break;
            case 3:
                if (mListRemoteVideo.size() > 0) {
                    mListRemoteVideo.get(0).measure(
                            widthMeasureSpec,
                            heightMeasureSpec);
                }
                mLocalVideoView.measure(
                        MeasureSpec.EXACTLY + 5,
                        MeasureSpec.EXACTLY + 5);
                break;

        }
    }

    /**
     * 重置P2P模式下的视屏状态，统计远程视频，本地摄像头状态
     */
    private void resetStatus() {
        // Clears the status and rebuilds it by ORing the first remote's and the local view's
        // camera status; for example, a remote returning 1 and a local returning 2 give 3. Both
        // default backgrounds are then switched, with the second argument true whenever the
        // combined status is non-zero.
        mSingleCallCameraStatus &= 0x0;
        WYSccRemoteVideoView remoteVideoView = null;
        if (mListRemoteVideo.size() > 0) {
            remoteVideoView = mListRemoteVideo.get(0);
        }
        if (remoteVideoView != null)
            mSingleCallCameraStatus |= remoteVideoView.getCameraStatus();

        if (mLocalVideoView != null)
            mSingleCallCameraStatus |= mLocalVideoView.getCameraStatus();

        if (mLocalVideoView != null)
            mLocalVideoView.controlDefaultBg(true, mSingleCallCameraStatus != 0);

        if (mListRemoteVideo.size() > 0) {
            mListRemoteVideo.get(0).controlDefaultBg(true, mSingleCallCameraStatus != 0);
        }
        VideoLog.d("videoLayout...", "resetStatus ====> [mSingleCallCameraStatus : " + mSingleCallCameraStatus + "]");
    }

    /**
     * 设置视频视图中SurfaceView是否在上层显示
     *
     * @param videoView 视频视图
     * @param isOnTop   上层显示
     */
    private void setSurfaceOnTop(FrameLayout videoView, boolean isOnTop) {
        // Searches two levels down: each SccVideoContainer child of the video view is checked for
        // a SurfaceView, whose Z order and media-overlay flag are both set to isOnTop.
        int viewCount = videoView.getChildCount();
        if (viewCount > 0) {
            for (int i = 0; i < viewCount; i++) {
                View child = videoView.getChildAt(i);
                if (child instanceof SccVideoContainer) {
                    int childCount = ((SccVideoContainer) child).getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childFather = ((SccVideoContainer) child).getChildAt(j);
                        if (childFather instanceof SurfaceView) {
                            ((SurfaceView) childFather).setZOrderOnTop(isOnTop);
                            ((SurfaceView) childFather).setZOrderMediaOverlay(isOnTop);
                            VideoLog.d("videoLayout...", "resetVideo resetSurfaceOnTop over... " + videoView.getClass().getSimpleName() + isOnTop);
                            // Only the first SurfaceView in each container is changed.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 双人通话下，根据本地远端相机状态测量视图
     **/
    private void measureSingleCall(int widthMeasureSpec, int heightMeasureSpec) {
        // Status 0 shows the remote at full size with the local view at 5x5, status 1 forces the
        // remote into the small window, status 2 forces the local view into it, and status 3 keeps
        // whichever side mIsLocalFront names. Any other value measures nothing.
        switch (mSingleCallCameraStatus) {
            case 0:
                measureChild(widthMeasureSpec, heightMeasureSpec);
                break;
            case 1:
                mIsLocalFront = false;
                measureChild(false, widthMeasureSpec, heightMeasureSpec);

                break;
            case 3:
                measureChild(mIsLocalFront, widthMeasureSpec, heightMeasureSpec);
                break;
            case 2:
                mIsLocalFront = true;
                measureChild(true, widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    /**
     * 测量surfaceView + defaultView 和本地视频显示情况，一般性放大縮小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    private void measureChild(int widthMeasureSpec, int heightMeasureSpec) {
        if (mListRemoteVideo.size() > 0) {
            mListRemoteVideo.get(0).measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (mLocalVideoView != null) {
            // The 5x5 local size pairs with layoutChild(int,int), which places the local view as a
            // 5-px strip on the right edge.
            mLocalVideoView.measure(
                    MeasureSpec.EXACTLY + 5,
                    MeasureSpec.EXACTLY + 5);
        }

    }

    /**
     * 正脸放大显示
     *
     * @param localFront        本地视图是否以小窗口显示在前面
     * @param widthMeasureSpec  需要进行布局图的宽
     * @param heightMeasureSpec 需要进行布局图的高
     */
    private void measureChild(boolean localFront, int widthMeasureSpec, int heightMeasureSpec) {
        // Measures one view at the small-window size and moves it to the end of the child list so
        // it draws above the full-size view, which means child order changes during measurement.
        // _initSize must have run first.
        VideoLog.d("videoDebugInfo", "measureChild ====> [localFront:" + localFront + "]");
        if (localFront) {
            if (mLocalVideoView != null) {
                // 给小窗口大小
                mLocalVideoView.measure(
                        mLocalVideoSmallSize.width + MeasureSpec.EXACTLY,
                        mLocalVideoSmallSize.height + MeasureSpec.EXACTLY);
                bringChildToFront(mLocalVideoView);
                VideoLog.d("videoDebugInfo", "mLocalVideoSmallSize" + "bringChildToFront(mLocalView); + [mIsLocalFront:" + mIsLocalFront + "]" + "[widthMeasureSpec:" + widthMeasureSpec + "]" + "[heightMeasureSpec:" + heightMeasureSpec + "]");
            }

            if (mListRemoteVideo.size() > 0) {
                mListRemoteVideo.get(0).measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {// 小窗口大小
            // The remote takes the small window and comes to the front, while the local view gets
            // the parent's specs.
            if (mListRemoteVideo.size() > 0) {
                mListRemoteVideo.get(0).measure(
                        mLocalVideoSmallSize.width + MeasureSpec.EXACTLY,
                        mLocalVideoSmallSize.height + MeasureSpec.EXACTLY);
                bringChildToFront(mListRemoteVideo.get(0));
            }
            VideoLog.d("videoDebugInfo", "measureChild ====> bringChildToFront(mListRemoteVideo.get(0)); + [mIsLocalFront:" + mIsLocalFront + "]" + "[widthMeasureSpec:" + widthMeasureSpec + "]" + "[heightMeasureSpec:" + heightMeasureSpec + "]");
            // 全屏显示本地
            if (mLocalVideoView != null) {
                mLocalVideoView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 双人通话下，根据相机状态布局视图
     *
     * @param width                 显示区域的宽
     * @param height               显示区域的高
     */
    private void layoutSingleCall(int width, int height) {
        // Mirrors measureSingleCall case by case and sets mIsLocalFront the same way, so the
        // layout matches the sizes just measured.
        switch (mSingleCallCameraStatus) {
            case 0:
                layoutChild(width, height);
                break;
            case 1:
                mIsLocalFront = false;
                layoutChild(false, width, height);

                break;
            case 3:
                layoutChild(mIsLocalFront, width, height);
                break;
            case 2:
                mIsLocalFront = true;
                layoutChild(true, width, height);
                break;
        }
    }

    private void layoutChild(int width, int height) {
        if (mListRemoteVideo.size() > 0){
            mListRemoteVideo.get(0).layout(0, 0, width, height);
        }

        // Skipped when the local view is the full-screen view.
        if (mLocalVideoView != null && mLocalVideoView != mFullScreenView) {
            mLocalVideoView.layout(
                    width - mLocalVideoView.getMeasuredWidth(),
                    0,
                    width,
                    getMeasuredHeight());
        }
    }

    /**
     * 小窗口放置
     *
     * @param localFront        本地视图是否以小窗口显示在前面
     * @param width      图层的布局宽
     * @param height     图层的布局高
     */
    private void layoutChild(boolean localFront, int width, int height) {
        VideoLog.d("videoDebugInfo", "layoutChild ====> [localFront:" + localFront + "]");
        if (localFront) {
            if (mListRemoteVideo.size() > 0) {
                // The full-size view is centred by its measured size, which equals the layout size
                // when it was given the parent's exact specs.
                mListRemoteVideo.get(0).layout((width - mListRemoteVideo.get(0).getMeasuredWidth()) / 2,
                        (height - mListRemoteVideo.get(0).getMeasuredHeight()) / 2,
                        (mListRemoteVideo.get(0).getMeasuredWidth() + width) / 2,
                        (mListRemoteVideo.get(0).getMeasuredHeight() + height) / 2);
            }
            if (mLocalVideoView != null) {
                // The small window sits on the right edge, 50 px from the top, sized from
                // mLocalVideoSmallSize rather than from the measured size; with a 270x585 small
                // window and width 1080 it spans (810, 50, 1080, 635).
                mLocalVideoView.layout(
                        width - mLocalVideoSmallSize.width,
                        50,
                        width,
                        mLocalVideoSmallSize.height + 50);
                bringChildToFront(mLocalVideoView);
                VideoLog.d("videoDebugInfo", "layoutChild ====> bringChildToFront(mLocalView); + [mIsLocalFront:" + mIsLocalFront + "]" + "[width:" + width + "]" + "[height:" + height + "]");
            }
        } else {
            // The local view is centred at full size, and the remote gets the same top-right
            // small-window rectangle.
            if (mLocalVideoView != null) {
                mLocalVideoView.layout((width - mLocalVideoView.getMeasuredWidth()) / 2,
                        (height - mLocalVideoView.getMeasuredHeight()) / 2,
                        (mLocalVideoView.getMeasuredWidth() + width) / 2,
                        (mLocalVideoView.getMeasuredHeight() + height) / 2);
            }
            if (mListRemoteVideo.size() > 0) {
                mListRemoteVideo.get(0).layout(width - mLocalVideoSmallSize.width, 50,
                        width, mLocalVideoSmallSize.height + 50);
                bringChildToFront(mListRemoteVideo.get(0));
            }
            VideoLog.d("videoDebugInfo", "layoutChild ====> bringChildToFront(mListRemoteVideo.get(0)); + [mIsLocalFront:" + mIsLocalFront + "]" + "[width:" + width + "]" + "[height:" + height + "]");
        }
    }

    /**
     * A plain mutable pair; mLocalVideoSmallSize reuses one instance and overwrites its fields.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Size() {
        }
    }

    /**
     * 点击布局时的回调
     */
    public interface TipListener {
        void tip();
    }

    /**
     * True only when the engine singleton has a session whose room type is P2P. With no session it
     * is false, which sends the two-child small-window case to the generic branch.
     */
    private boolean isP2PVideo() {
        return WYAVChatEngine.getInstance().getmSession() != null &&
                WYAVChatEngine.getInstance().getmSession().getRoomType() == WYAVChatRoomType.P2P;
    }
}
