/*
 * Runs a one-shot 60-second timer on the main looper and tells one listener when the wait expires.
 * setListener stores the listener and replaces the handler, dropping any pending timeout.
 * startWaitTimeoutGoing arms the timer, stopWaitTimeoutGoing disarms it, and removeListener clears
 * both. The timeout runnable is shared and reads the current listener when it fires.
 */
package com.talriro.video.scc.tool;

import android.os.Handler;
import android.os.Looper;

import com.talriro.video.base.tool.VideoLog;

public class WYAVWaitTimeOutWatcher {
    private WYAVSixtySecondHandler mHandler;
    private static WYAVWaitTimeOutWatcher instance = null;

    public static WYAVWaitTimeOutWatcher getInstance() {
        if (instance == null) {
            synchronized (WYAVWaitTimeOutWatcher.class) {
                if (instance == null) {
                    instance = new WYAVWaitTimeOutWatcher();
                }
            }
        }
        return instance;
    }

    private WYAVWaitTimeOutWatcher() {
    }

    public interface IWYAVWaitTimeOutListener {
        void onPartTimeOut();
    }

    private IWYAVWaitTimeOutListener mListener;

    /**
     * Call this before startWaitTimeoutGoing; while the handler is null, start and stop do
     * nothing. The new handler starts unarmed.
     */
    public void setListener(IWYAVWaitTimeOutListener mListener) {
        this.mListener = mListener;
        createWatch();
    }

    private void createWatch() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The main looper makes the timeout run on the UI thread whatever thread called
        // setListener.
        mHandler = new WYAVSixtySecondHandler(Looper.getMainLooper());
    }

    public void startWaitTimeoutGoing() {
        if (mHandler != null) {
            mHandler.startWaitTimeout();
        }
    }

    public void stopWaitTimeoutGoing() {
        if (mHandler != null) {
            mHandler.stopWaitTimeout();
        }
    }

    public void removeListener() {
        VideoLog.i("videoDebugInfo", "移除超时等待监听");
        mListener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WYAVSixtySecondHandler extends Handler {

        public WYAVSixtySecondHandler(Looper looper) {
            super(looper);
        }

        /**
         * 60 * 1000 = 60000 milliseconds.
         */
        private static final int IM_TIME_WAIT_DOCTOR = 60 * 1000;
        private boolean isStartLocalJoined = false;

        /**
         * The flag makes repeat calls no-ops. The runnable never clears it, so after a timeout
         * fires, stopWaitTimeout must run before a new start can arm the timer again.
         */
        public void startWaitTimeout() {
            if (!isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "多人视频...开始60s计时");
                isStartLocalJoined = true;
                postDelayed(mWaitRunnable, IM_TIME_WAIT_DOCTOR);
            }
        }

        public void stopWaitTimeout() {
            if (isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "多人视频...结束60s计时");
                removeCallbacks(mWaitRunnable);
                isStartLocalJoined = false;
            }
        }
    }

    private Runnable mWaitRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the timer fires, so removeListener before expiry
            // suppresses the callback.
            if (mListener != null) {
                mListener.onPartTimeOut();
            }
        }
    };
}
