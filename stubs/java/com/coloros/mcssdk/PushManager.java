/*
 * Stand-in for OPPO's ColorOS push SDK (com.coloros.mcssdk), which no registry serves; no push server is
 * reached. Registering gives this install a lasting register id and delivers the register result, as the
 * ColorOS push service does, to the app's PushService (the one declared for PushService.ACTION), whose
 * handling hands it to the callback.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.CommandMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The ColorOS push service is on OPPO, OnePlus and realme phones. */
    public static boolean isSupportPush(Context context) {
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
    }

    public PushCallback getPushCallback() {
        return callback;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        SharedPreferences sp = context.getSharedPreferences("mcs_stand_in", Context.MODE_PRIVATE);
        String regId = sp.getString("regId", "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId", regId).apply();
        }
        deliver(context, new CommandMessage(CommandMessage.COMMAND_REGISTER, 0, regId));
    }

    /** Starts the app's declared PushService with a message, as the ColorOS push service does. */
    public static void deliver(Context context, Serializable message) {
        Intent query = new Intent(PushService.ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (!services.isEmpty()) {
            context.startService(new Intent(PushService.ACTION)
                    .setClassName(context.getPackageName(), services.get(0).serviceInfo.name)
                    .putExtra(PushService.EXTRA_MESSAGE, message));
        }
    }
}
