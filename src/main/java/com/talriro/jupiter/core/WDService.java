/*
 * Runs the push side of the SDK as an Android service. onCreate sets up the HTTP client, a
 * receiver, the MsgPushManager and the binder returned to clients, then initialises the Mars
 * layers and may log in again. onStartCommand chooses by API level whether to go foreground, start
 * InnerService or both, then cancels the keep-alive alarm and asks to be restarted if killed.
 * InnerService checks once a minute on its own thread whether the package's ":push" process is
 * running, and starts WDService when it is not.
 */
package com.talriro.jupiter.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.constant.JupiterReceiver;
import com.talriro.jupiter.constant.WDProperites;
import com.talriro.jupiter.http.OkHttpUtil;

import com.talriro.jupiter.utils.AppCallback;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.comm.PlatformComm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @func: 推送服务，主要负责消息推送
 */
public class WDService extends Service {

    public static WDConfigInner mConfigInner;
    private static final String TAG = "WDService";
    /**
     * keep_alive 是否启动 InnerService 守护
     */
    public static final String KEEP_ALIVE = "keep_alive";
    /**
     * The cancel call in keepAlive only removes an alarm whose PendingIntent used this request
     * code and the same action.
     */
    private static final int WAKE_REQUEST_CODE = 1000;
    private static final int SERVICE_ID = 1002;
    private static final int ALARM_INTERVAL = 15 * 60 * 1000; //每次唤醒间隔15min

    private IWDInterface.Stub mBinder;
    /**
     * Defaults to true and changes only through the KEEP_ALIVE extra. It decides whether
     * InnerService is started and whether onDestroy stops it.
     */
    private boolean isKeepAlive = true;
    private MsgPushManager msgPushManager;
    private JupiterReceiver mJupiterReceiver;
    private Intent mInnerIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化 OkHttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each get a 40-second limit, and failed connections are retried;
        // the built client is handed to OkHttpUtil.
        builder
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        OkHttpUtil.initClient(builder.build());
        Log.d("sendHttpReq", "OkHttp init");

        mJupiterReceiver = new JupiterReceiver();
        mJupiterReceiver.register(this);
        msgPushManager = new MsgPushManager(this);
        mBinder = new WDInterfaceStub(msgPushManager);
        AppLogic.setCallBack(new AppCallback(getApplicationContext()));
        WDProperites.init(getApplication());
        PlatformComm.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
        // A login kept from an earlier run (MsgPushManager keeps the IM's user and token) logs the IM
        // in again, so calls ring before the doctor's page is opened; before any login nothing is kept.
        String userId = msgPushManager.getCurrentUserId();
        String token = msgPushManager.getCurrentUserToken();
        if (userId != null && token != null) {
            WDManager.getInstance().login(this, userId, token);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJupiterReceiver != null) {
            mJupiterReceiver.unRegister(this);
        }
        // Mirrors startInnerService, which starts InnerService only while isKeepAlive is true.
        // mInnerIntent is non-null only after such a start and is cleared, so a second destroy
        // does not stop the service again.
        if (isKeepAlive) {
            if (null != mInnerIntent) {
                stopService(mInnerIntent);
                mInnerIntent = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand intent :" + intent + " flags: " + flags + " startId: " + startId);
        // When the system restarts a sticky service, the intent is null, so isKeepAlive keeps its
        // previous value. A missing extra counts as true.
        if (intent != null) {
            isKeepAlive = intent.getBooleanExtra(KEEP_ALIVE, true);
        }
        try {
            // Below API 18 only startForeground runs, and from 25 up only InnerService is started.
            // From 18 to 24 both run; for example, level 21 calls startForeground and then
            // startInnerService.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(SERVICE_ID, new Notification());
            } else if (Build.VERSION.SDK_INT >= 25) {
                startInnerService();
            } else {
                startForeground(SERVICE_ID, new Notification());
                startInnerService();
            }
            keepAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to recreate the service after it is killed, which leads to the
        // null-intent case above.
        return START_STICKY;
    }

    private void startInnerService() {
        if (isKeepAlive) {
            mInnerIntent = new Intent(this, InnerService.class);
            startService(mInnerIntent);
        }
    }

    // 取消保活唤醒的定时广播
    private void keepAlive() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction("com.jupiter.push.keepAlive.action");
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent for this code and action, or
        // creates one, so cancel always has an operation to pass to AlarmManager, even when no
        // alarm is set.
        PendingIntent operation = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmManager.cancel(operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper service that keeps WDService running by polling the process list. Its onBind throws,
     * so it can be started but not bound.
     */
    public static class InnerService extends Service {

        private DaemonThread daemonThread;
        private Handler handler;

        @Override
        public void onCreate() {
            super.onCreate();
            // handler is bound to daemonThread's looper, which getLooper waits for, so it is
            // non-null on the next line.
            daemonThread = new DaemonThread();
            daemonThread.start();
            // Because the handler sits on daemonThread's looper, handleMessage runs on that thread
            // and not on the main thread. The message sent right away starts the check loop.
            handler = new DaemonHandler(daemonThread.getLooper());
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Below API 25 the service enters the foreground and leaves it at once, removing the
            // notification; from 25 on it stays a plain started service.
            if (Build.VERSION.SDK_INT < 25) {
                startForeground(SERVICE_ID, new Notification());
                stopForeground(true);
            }
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (handler != null) {
                // Removes every pending check, ending the one-minute loop. Quitting the looper below
                // drops any check queued after this.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (daemonThread != null) {
                daemonThread.interrupt();
                daemonThread.quit();
                daemonThread = null;
            }
        }

        // 每分钟检查一次 :push 进程是否存活，不存在则重新拉起 WDService
        class DaemonHandler extends Handler {
            DaemonHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
                    // getRunningAppProcesses can return null. In that case the check is skipped
                    // but rescheduled, so the loop does not stop.
                    if (appProcessInfoList == null) {
                        sendDelay();
                        return;
                    }
                    // Matches only a process named exactly as the package plus ":push"; for a
                    // package a.b, that is a.b:push.
                    String processName = getPackageName() + ":push";
                    boolean isProcessExist = false;
                    for (int i = 0; i < appProcessInfoList.size(); i++) {
                        ActivityManager.RunningAppProcessInfo processInfo = appProcessInfoList.get(i);
                        if (processInfo.processName.equals(processName)) {
                            isProcessExist = true;
                            break;
                        }
                    }
                    if (!isProcessExist) {
                        Intent intent = new Intent(InnerService.this, WDService.class);
                        startService(intent);
                    }
                    // Every path ends in sendDelay, including the null list above and the catch
                    // below. So the loop keeps running once a minute until onDestroy removes the
                    // pending message.
                    sendDelay();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendDelay();
                }
            }

            private void sendDelay() {
                Message message = obtainMessage();
                sendMessageDelayed(message, 60 * 1000);
            }
        }

        class DaemonThread extends HandlerThread {

            DaemonThread() {
                super("DaemonThread");
            }
        }
    }

}
