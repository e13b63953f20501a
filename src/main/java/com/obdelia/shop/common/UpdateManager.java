/*
 * Starts the system installer on the update package through a FileProvider content URI, and
 * reports each step to the caller's Handler as a Message whose Bundle holds a "tag" and a "status"
 * string.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installs the downloaded update (ext-storage/ltshop.apk). Where the app may not install packages yet,
 * it asks its handler for the "apply_install" settings screen, after which the activity calls installApk again.
 */
public class UpdateManager {
    private final Context mContext;
    private final Handler mHandler;

    public UpdateManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * The receiver tells messages apart by their "tag" key; the "status" value may be null, as it
     * is for apply_install.
     */
    private void send(String tag, String status) {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("status", status);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !mContext.getPackageManager().canRequestPackageInstalls()) {
            send("apply_install", null);
            return;
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "ltshop.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI, and NEW_TASK allows the start
        // from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.obdelia.shop.FILE_PROVIDER_PATHS", apk),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // "installing" is sent as soon as the installer screen is started, not when installation
        // finishes.
        send("update_download_tag", "installing");
    }
}
