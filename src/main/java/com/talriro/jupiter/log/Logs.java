package com.talriro.jupiter.log;

import android.util.Log;

/** Log lines of the IM client. */
public class Logs {
    public static void logError(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }
}
