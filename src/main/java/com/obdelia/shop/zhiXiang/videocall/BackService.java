package com.obdelia.shop.zhiXiang.videocall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the app's process alive in the background while the tab screen runs; restarted by it. */
public class BackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
