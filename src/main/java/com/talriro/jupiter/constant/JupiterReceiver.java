/*
 * Passes every broadcast this receiver gets, after register hooks it to connectivity changes, to
 * WDNativeManager.onNetworkChange; unRegister must use the same context that registered it.
 */
package com.talriro.jupiter.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talriro.jupiter._native.WDNativeManager;

/** Tells the long link when the device's network changes, so it can reconnect. */
public class JupiterReceiver extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegister(Context context) {
        // Unregistering a receiver that was never registered, or was already removed, throws
        // IllegalArgumentException; catching it lets unRegister be called any number of times.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WDNativeManager.onNetworkChange();
    }
}
