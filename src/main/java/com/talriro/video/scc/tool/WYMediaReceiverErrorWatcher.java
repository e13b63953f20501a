/*
 * Watches for a ten-second gap in incoming media and tells one listener when it happens.
 * setIWYMediaDataErrorListener stores the listener, discards the old handler with its pending
 * check, and creates a fresh one. startMediaDataError arms the check and stopMediaDataError
 * cancels it. When the check fires, it notifies the listener and clears the armed flag so the next
 * start re-arms it.
 */
package com.talriro.video.scc.tool;

import android.os.Handler;

import com.talriro.video.base.tool.VideoLog;

public class WYMediaReceiverErrorWatcher {
    private static final String TAG = "WYMediaReceiverErrorWatcher";
    private WYIMMediaDataErrorHandler mHandler;
    private static WYMediaReceiverErrorWatcher instance = null;

    private WYMediaReceiverErrorWatcher() {
    }

    public static WYMediaReceiverErrorWatcher getInstance() {
        if (instance == null) {
            synchronized (WYMediaReceiverErrorWatcher.class) {
                if (instance == null) {
                    instance = new WYMediaReceiverErrorWatcher();
                }
            }
        }
        return instance;
    }

    public interface IWYMediaDataErrorListener {
        void onMediaDataReceiverError();  //对方网络不好
    }

    private IWYMediaDataErrorListener mListener;

    public void setIWYMediaDataErrorListener(IWYMediaDataErrorListener mListener) {
        this.mListener = mListener;
        // Destroying first removes any check still queued on the previous handler before it is
        // replaced.
        destoryWatch();
        createWatch();
    }

    private Runnable mCheckMediaRunnable = new Runnable() {
        @Override
        public void run() {

            if (mListener != null) {
                mListener.onMediaDataReceiverError();
            }

            // Clearing the flag lets a later start post again. For example, a start at 0 s fires
            // at 10 s, and a start right after fires at 20 s at the earliest.
            if (mHandler != null) {
                mHandler.resetCheck();
            }
        }
    };

    private void createWatch() {
        // Handler() with no looper binds to the calling thread's Looper. The listener setter must
        // therefore run on a thread that has one, or construction throws.
        mHandler = new WYIMMediaDataErrorHandler();
    }

    public void startMediaDataError(int sessionId) {
        if (mHandler != null) {
            mHandler.startMediaDataError();
        }
    }

    public void stopMediaDataError(int sessionId) {
        if (mHandler != null) {
            mHandler.stopMediaDataError();
        }
    }

    /**
     * After this, start and stop do nothing until a listener is set again.
     */
    public void destoryWatch() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WYIMMediaDataErrorHandler extends Handler {

        /**
         * 10 * 1000 = 10000 milliseconds.
         */
        private static final int IM_TIME_BAD_NET = 10 * 1000;
        private boolean isStartCheck = false;

        public void startMediaDataError() {
            if (!isStartCheck) {
                VideoLog.i("videoDebugInfo", "对方网络差，开始计时");
                isStartCheck = true;
                postDelayed(mCheckMediaRunnable, IM_TIME_BAD_NET);
            }
        }

        public void stopMediaDataError() {
            if (isStartCheck) {
                VideoLog.i("videoDebugInfo", "对方网络恢复，结束计时");
                removeCallbacks(mCheckMediaRunnable);
                isStartCheck = false;
            }
        }

        public void resetCheck() {
            isStartCheck = false;
        }
    }

}
