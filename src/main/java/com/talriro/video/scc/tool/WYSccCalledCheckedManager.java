package com.talriro.video.scc.tool;

import android.os.Looper;

/** Checks on how the SDK is called. */
public class WYSccCalledCheckedManager {
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
