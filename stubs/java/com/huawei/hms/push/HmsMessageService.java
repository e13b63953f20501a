/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms.push), which no registry serves; no push server is
 * reached. HMS Core starts the app's messaging service (the one declared for ACTION) with an event; this
 * hands the event to its callback: a new token, a message, or the result of an upstream send.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "hms_token";
    public static final String EXTRA_MESSAGE = "hms_message";
    public static final String EXTRA_MSG_ID = "hms_msg_id";
    public static final String EXTRA_SEND_ERROR = "hms_send_error";

    /** Starts the app's declared messaging service with an event, as HMS Core does. */
    public static void deliver(Context context, Intent event) {
        Intent query = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services.isEmpty()) {
            return;
        }
        context.startService(event.setAction(ACTION)
                .setClassName(context.getPackageName(), services.get(0).serviceInfo.name));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String msgId = intent.getStringExtra(EXTRA_MSG_ID);
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (intent.hasExtra(EXTRA_MESSAGE)) {
                onMessageReceived((RemoteMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
            } else if (intent.hasExtra(EXTRA_SEND_ERROR)) {
                onSendError(msgId, (SendException) intent.getSerializableExtra(EXTRA_SEND_ERROR));
            } else if (msgId != null) {
                onMessageSent(msgId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
