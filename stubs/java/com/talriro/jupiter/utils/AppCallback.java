/*
 * Stand-in for the jupiter IM client's Tencent Mars callback (com.talriro.jupiter.utils.AppCallback),
 * outside code no registry serves: it tells Mars where the app keeps its files.
 */
package com.talriro.jupiter.utils;

import android.content.Context;

import com.tencent.mars.app.AppLogic;

public class AppCallback implements AppLogic.ICallBack {
    private final Context context;

    public AppCallback(Context context) {
        this.context = context;
    }

    @Override
    public String getAppFilePath() {
        return context.getFilesDir().getAbsolutePath();
    }
}
