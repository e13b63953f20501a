/*
 * Raises a single timeout callback if 40 s pass after the local side joined without a call to
 * stopWaitTimeoutGoing. setListener stores the listener and replaces the main-thread handler,
 * cancelling anything pending on the old one. startWaitTimeoutGoing and stopWaitTimeoutGoing do
 * nothing before setListener or after removeListener. The timer state lives in the shared
 * singleton, so all callers use the same timer.
 */
package com.talriro.video.scc.tool;

import android.os.Handler;
import android.os.Looper;

import com.talriro.video.base.tool.VideoLog;

public class WYSccWaitDoctorJoinedWatcher {

    private static final String TAG = "WYSccWaitDoctorJoinedWatcher";

    private static WYSccWaitDoctorJoinedWatcher instance;

    private WYSccWaitDoctorJoinedWatcher.WYIMThirdSecondHandler mHandler;

    private IWYWaitDoctorListener mListener;

    public static WYSccWaitDoctorJoinedWatcher getInstance() {

        if (instance == null) {
            synchronized (WYSccWaitDoctorJoinedWatcher.class) {
                if (instance == null) {
                    instance = new WYSccWaitDoctorJoinedWatcher();
                }
            }
        }
        return instance;
    }

    private WYSccWaitDoctorJoinedWatcher(){}

    public interface IWYWaitDoctorListener {
        /**
         * 等待医生加入超时（40s）
         */
        void onDoctorTimeOut();
    }


    /**
     * 给Listener赋值，并创建计时器
     *
     */
    public void setListener(WYSccWaitDoctorJoinedWatcher.IWYWaitDoctorListener listener) {
        mListener = listener;

        //设置Listener时，创建定时器
        createWatch();
    }

    private void createWatch() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new WYSccWaitDoctorJoinedWatcher.WYIMThirdSecondHandler(Looper.getMainLooper());
    }

    /**
     * 开始等待医生加入的计时
     *
     */
    public void startWaitTimeoutGoing(){
        if(mHandler != null){
            mHandler.startWaitTimeout();
        }
    }

    public void stopWaitTimeoutGoing(){
        if(mHandler != null){
            mHandler.stopWaitTimeout();
        }
    }

    /**
     * Drops the listener and cancels the pending timeout; a later start is ignored until
     * setListener builds a new handler.
     */
    public void removeListener(){
        mListener = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WYIMThirdSecondHandler extends Handler {

        private static final int IM_TIME_WAIT_DOCTOR = 40000;
        /**
         * True from start until stop. The timeout runnable does not clear it, so after a timeout
         * any further start is ignored until stop or setListener resets the state.
         */
        private boolean isStartLocalJoined;

        public WYIMThirdSecondHandler(Looper looper){
            super(looper);
            isStartLocalJoined = false;
        }

        /**
         * 自己加会成功，开始计时
         *
         */
        public void startWaitTimeout() {
            if (!isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "自己加会成功...开始30s计时");
                isStartLocalJoined = true;
                // Only the first start in a cycle posts, so the 40 000 ms delay runs from that
                // first call.
                postDelayed(mWaitRunnable, IM_TIME_WAIT_DOCTOR);
            }
        }

        /**
         * 对方加会成功，停止计时
         */
        public void stopWaitTimeout() {
            if (isStartLocalJoined) {
                VideoLog.i("videoDebugInfo", "对方加会成功...结束30s计时");
                removeCallbacks(mWaitRunnable);
                isStartLocalJoined = false;
            }
        }
    }

    private Runnable mWaitRunnable = new Runnable() {

        @Override
        public void run() {

            // With a null listener the timeout passes without any callback.
            if(mListener != null){
                mListener.onDoctorTimeOut();
            }
        }
    };


}
