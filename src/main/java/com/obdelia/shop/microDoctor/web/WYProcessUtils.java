/*
 * Tells which of the app's processes the calling code runs in. It finds the current pid among the
 * running app processes and compares that process's name with the package name and with the
 * package name plus :push or :pushservice.
 */
package com.obdelia.shop.microDoctor.web;

import android.app.ActivityManager;
import android.content.Context;

public class WYProcessUtils {

    public static final int PROCESS_MAIN = 0;

    public static final int PROCESS_PUSH = 1;

    public static final int PROCESS_PUSH_SERVICE = 2;

    public static int checkProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If no entry matches the pid, processName stays empty, no comparison below succeeds, and
        // the result is PROCESS_MAIN.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        if (context.getPackageName().equals(processName)) {
            // main process
            return PROCESS_MAIN;
        } else if ((context.getPackageName() + ":push").equals(processName)) {
            // push process
            return PROCESS_PUSH;
        } else if ((context.getPackageName() + ":pushservice").equals(processName)) {
            // push service
            return PROCESS_PUSH_SERVICE;
        } else {
            // Any unrecognised name also lands here. For example, the package name plus :other is
            // reported as PROCESS_MAIN.
            return PROCESS_MAIN;
        }
    }
}
