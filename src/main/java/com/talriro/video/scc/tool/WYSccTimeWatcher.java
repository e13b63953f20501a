/*
 * Counts elapsed seconds on the main thread and reports each one to a listener, from 1 up to 910.
 * setListener resets the count to 1 and makes a new handler. start posts one runnable, which
 * reports the count, increments it and calls start again while the count is at most 910. stop only
 * removes the pending runnable, so the next start resumes from the current count.
 */
package com.talriro.video.scc.tool;

import android.os.Handler;
import android.os.Looper;

import com.talriro.video.base.tool.VideoLog;

/**
 * 每秒回调一次已经过去的秒数，最多到910秒
 *
 */
public class WYSccTimeWatcher {

    private static final String TAG = "WYSccTimeWatcher";

    private static WYSccTimeWatcher instance;

    /**
     * The next value to report. Reaching 911 ends the chain, and after that start does nothing
     * until setListener resets the count.
     */
    private int count = 1; //记录已经过去的秒数

    private WYSccTimeWatcher.WYIMThirdSecondHandler mHandler;

    private IWY30SecondsListener mListener;

    public static final String BROADCAST_ACTION_SECONDS = "broadcast_action_seconds";

    private WYSccTimeWatcher(){}

    public static WYSccTimeWatcher getInstance() {

        if (instance == null) {
            synchronized (WYSccTimeWatcher.class) {
                if (instance == null) {
                    instance = new WYSccTimeWatcher();
                }
            }
        }
        return instance;
    }

    public interface IWY30SecondsListener {
        /**
         * 每过一秒回调一次
         * @param seconds 表示已经过去的秒数
         */
        void onSecondsPassed(int seconds);
    }


    /**
     * 给Listener赋值，并创建计时器
     *
     */
    public void setListener(WYSccTimeWatcher.IWY30SecondsListener listener) {
        mListener = listener;

        //设置Listener时，重置计数并创建定时器
        createWatch();
    }

    private void createWatch() {
        count = 1;
        mHandler = new WYSccTimeWatcher.WYIMThirdSecondHandler(Looper.getMainLooper());
    }

    /**
     * 开始计时
     *
     */
    public void start(){
        if(mHandler != null){
            mHandler.startWaitTimeout();
        }
    }

    public void stop(){
        if(mHandler != null){
            mHandler.stopWaitTimeout();
        }
    }

    public void removeListener(){
        mListener = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WYIMThirdSecondHandler extends Handler {

        private static final int IM_TIME = 1000;

        public WYIMThirdSecondHandler(Looper looper){
            super(looper);
        }

        /**
         * 开始计时，1s后回调
         *
         */
        public void startWaitTimeout() {
            if (count <= 910) {
                VideoLog.i("videoDebugInfo", "自己加会成功...开始30s计时");
                // Removing first keeps at most one pending tick, so calling start twice does not
                // double the rate.
                removeCallbacks(mWaitRunnable);
                postDelayed(mWaitRunnable, IM_TIME);
            }
        }

        /**
         * 停止计时
         */
        public void stopWaitTimeout() {
            removeCallbacks(mWaitRunnable);
        }

    }

    private Runnable mWaitRunnable = new Runnable() {

        @Override
        public void run() {
            if(mListener != null){
                mListener.onSecondsPassed(count);
            }

            // Example: the 910th report passes 910, count becomes 911, the check fails and no
            // further tick is posted.
            count = count + 1;

            if (count <= 910) {
                start();
            }

        }
    };


}
