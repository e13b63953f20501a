/*
 * A FrameLayout base for video tiles that turns raw touches into down, double-tap and confirmed
 * single-tap events and forwards each one, with the view itself, to a GestureCallback. Every
 * constructor builds one GestureDetector. onTouchEvent feeds that detector every event, and the
 * inner listener relays to whichever callback setGestureCallback last stored. Subclasses supply
 * the placeholder and call-loading views.
 */
package com.talriro.video.scc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class WYSccBaseVideoView extends FrameLayout {

    protected Context mContext;
    protected GestureDetector mVideoGesture = null;
    protected GestureCallback mGestureCallback = null;

    public WYSccBaseVideoView(Context context) {
        super(context);
        init(context);
    }

    public WYSccBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WYSccBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Built in every constructor path so a detector exists before any touch arrives, since
        // onTouchEvent uses it without a null check.
        mVideoGesture = new GestureDetector(context, new MySimpleOnGestureListener());
    }


    public abstract View getDefaultView(); // 关闭摄像头 默认视图

    public abstract View getCallLoadingView(); // call由起呼叫状态与代接通状态时的视图



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //系统获取MotionEvent 然后回调视图 dispatchTouchEvent onTouchEvent 之后 回调 onClick
        // 返回值 true 消费 父容器不能执行onTouchEvent  false 没消费 父容器可以执行onTouchEvent()
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the detector reports the event handled, the view consumes it and skips the
        // FrameLayout's own handling. For ACTION_DOWN that means the callback's onDown returned
        // true; otherwise the event falls through to super.
        if (mVideoGesture.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.mGestureCallback = callback;
    }


    public class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 手指轻触屏后 调用此方法
         *
         * @param e
         * @return 手势事件是否已经消费 默认返回false
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // With no callback set, every relay returns false, so the detector treats the gesture
            // as unhandled.
            return (mGestureCallback != null) && mGestureCallback.onDown(e, WYSccBaseVideoView.this);
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return (mGestureCallback != null) && mGestureCallback.onDoubleTap(e, WYSccBaseVideoView.this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // GestureDetector calls this only after the double-tap timeout passes without a second
            // tap, so a double tap never also yields a single tap here.
            return (mGestureCallback != null) && mGestureCallback.onSingleTapConfirmed(e, WYSccBaseVideoView.this);
        }

    }


    public static abstract class GestureCallback {

        /**
         * 手指轻触屏后 调用此方法
         */
        public boolean onDown(MotionEvent e, View view) {
            // Returning true by default matters because if nothing consumes ACTION_DOWN, Android
            // stops delivering the rest of that gesture to this view, and no tap or double tap
            // would be detected.
            return true;
        }

        /**
         * 点下双击手机屏幕，不管第2次是按下、移动还是松开都会执行这个方法
         */
        public boolean onDoubleTap(MotionEvent e, View view) {
            return false;
        }

        /**
         * 手指轻触屏后 没有双击
         */
        public abstract boolean onSingleTapConfirmed(MotionEvent e, View view);


    }


}
