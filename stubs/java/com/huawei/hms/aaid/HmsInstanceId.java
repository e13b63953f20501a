/*
 * Stand-in for Huawei's HMS push SDK (com.huawei.hms), which no registry serves; no push server is reached.
 * getToken gives this install a lasting token, as the real call does on a phone with HMS Core; a token it
 * makes anew also reaches the app's HmsMessageService.onNewToken.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        SharedPreferences sp = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString(appId + scope, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(appId + scope, token).apply();
            HmsMessageService.deliver(context, new Intent().putExtra(HmsMessageService.EXTRA_TOKEN, token));
        }
        return token;
    }
}
