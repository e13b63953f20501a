/*
 * Tracks how long the local and remote network have stayed bad, and notifies one listener through
 * delayed runnables. After 10 s of bad local network it asks for a hint, after 13 s it asks to
 * close the camera, and after 10 s of bad remote network it asks for a remote hint.
 * setIWYBadNetQualityListener must be called first, because it creates the handler; until then
 * every start and stop method does nothing. Each start arms its timers only once, until the
 * matching stop or the final callback clears the flag, so repeated starts do not stack. All state
 * lives in the shared singleton instance.
 */
package com.talriro.video.scc.tool;

import android.os.Handler;

import com.talriro.video.base.tool.VideoLog;

/**
 * 本地网络差：10s给提示，13s关闭摄像头
 * 对方网络差：10s给提示
 *
 */
public class WYSccNetQualityWatcher {

    private static final String TAG = "WYSccNetQualityWatcher";

    private static WYSccNetQualityWatcher instance;

    /**
     * Null until a listener is set, and null again after destoryWatch; each public start or stop
     * method checks it before use.
     */
    private WYIMBadNetQualityHandler mHandler;

    private IWYBadNetQualityListener mListener;

    private WYSccNetQualityWatcher(){}

    public static WYSccNetQualityWatcher getInstance() {

        if (instance == null) {
            synchronized (WYSccNetQualityWatcher.class) {
                if (instance == null) {
                    instance = new WYSccNetQualityWatcher();
                }
            }
        }
        return instance;
    }

    public interface IWYBadNetQualityListener {

        /**
         * 本地网络差，10s，本端提示
         *
         */
        void onBadNetQuality();

        /**
         * 本地网络差，13s，关闭本地摄像头
         *
         */
        void onCloseCamera();


        /**
         * 对端网络差，10s，提示对方
         *
         */
        void onRemoteBadNet();

    }


    /**
     * 给Listener赋值，并创建计时器
     *
     */
    public void setIWYBadNetQualityListener(IWYBadNetQualityListener listener) {
        mListener = listener;

        //设置Listener时，创建定时器
        createWatch();
    }

    /**
     * Clears the pending runnables of the old handler before replacing it, so timers armed for a
     * previous listener cannot fire for the new one. The new Handler uses the no-argument
     * constructor, so it binds to the looper of the calling thread.
     */
    private void createWatch() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new WYIMBadNetQualityHandler();
    }

    /**
     * 开始本地网络差的统计
     *
     */
    public void startLocalTimeGoing(){
        if(mHandler != null){
            mHandler.startLocalBadNetQuality();
        }
    }

    public void stopLocalTimeGoing(){
        if(mHandler != null){
            mHandler.stopLocalBadNetQuality();
        }
    }

    public void startRemoteTimeGoing(){
        if(mHandler != null){
            mHandler.startRemoteBadNetQuality();
        }
    }

    public void stopRemoteTimeGoing(){
        if(mHandler != null){
            mHandler.stopRemoteBadNetQuality();
        }
    }


    /**
     * 销毁计时器
     *
     */
    public void destoryWatch() {

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    class WYIMBadNetQualityHandler extends Handler {

        private static final int IM_TIME_BAD_NET = 10000;
        private static final int IM_TIME_CLOSE_CAMERA = 13000;

        /**
         * Guards startLocalBadNetQuality, so repeated bad-network reports while timing do not post
         * duplicate runnables.
         */
        private boolean isStartLocalBadNet;

        private boolean isStartRemoteBadNet;


        public WYIMBadNetQualityHandler(){
            isStartLocalBadNet = false;
            isStartRemoteBadNet = false;
        }

        /**
         * 本地网络差，开始计时
         *
         */
        public void startLocalBadNetQuality() {
            if (!isStartLocalBadNet) {
                VideoLog.i("videoDebugInfo","本地 "+ "网络差，开始计时");
                isStartLocalBadNet = true;
                // Both delays start from the same moment, so if the network stays bad the camera
                // callback comes 3 s after the hint.
                postDelayed(mRunnable, IM_TIME_BAD_NET);
                postDelayed(mCloseRunnable, IM_TIME_CLOSE_CAMERA);
            }
        }

        /**
         * 本地网络恢复，停止计时
         *
         */
        public void stopLocalBadNetQuality() {
            if (isStartLocalBadNet) {
                VideoLog.i("videoDebugInfo","本地 "+ "网络恢复，结束计时");
                removeCallbacks(mRunnable);
                removeCallbacks(mCloseRunnable);
                isStartLocalBadNet = false;
            }
        }

        /**
         * Called from mCloseRunnable after the 13 s callback, so that a later start can arm a new
         * cycle; it removes no callbacks.
         */
        public void resetLocal(){
            isStartLocalBadNet = false;
        }

        /**
         * 对方网络差，开始计时
         *
         */
        public void startRemoteBadNetQuality() {
            // Only the 10 s remote runnable is posted; there is no camera step for the remote
            // side.
            if (!isStartRemoteBadNet) {
                VideoLog.i("videoDebugInfo","对方"+ "网络差，开始计时");
                isStartRemoteBadNet = true;
                postDelayed(mRemoteRunnable, IM_TIME_BAD_NET);
            }
        }

        /**
         * 对方网络恢复，停止计时
         */
        public void stopRemoteBadNetQuality() {
            if (isStartRemoteBadNet) {
                VideoLog.i("videoDebugInfo","对方"+ "网络恢复，结束计时");
                removeCallbacks(mRemoteRunnable);
                isStartRemoteBadNet = false;
            }
        }

        public void resetRemote(){
            isStartRemoteBadNet = false;
        }

    }

    //10s后，提示
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            VideoLog.i("videoDebugInfo","onNetworkQuality ====> "+"本地出提示");

            if(mListener != null){
                mListener.onBadNetQuality();
            }
        }
    };


    //13s后，关闭摄像头
    private Runnable mCloseRunnable = new Runnable() {

        @Override
        public void run() {

            VideoLog.i("videoDebugInfo","onNetworkQuality ====> "+"本地关闭摄像头");

            if(mListener != null){
                mListener.onCloseCamera();
                // The local flag is cleared only here and not in the 10 s runnable, so starts that
                // arrive between 10 s and 13 s are still ignored.
                mHandler.resetLocal();
            }
        }
    };


    //10s后，提示
    private Runnable mRemoteRunnable = new Runnable() {

        @Override
        public void run() {

            if(mListener != null){
                mListener.onRemoteBadNet();
                // Clears the remote flag after the hint, so the next startRemoteTimeGoing begins a
                // fresh 10 s cycle.
                mHandler.resetRemote();
            }
        }
    };





}
