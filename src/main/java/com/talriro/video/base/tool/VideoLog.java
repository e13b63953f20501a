/*
 * Front end for the module's logging: each call goes to logcat and is also queued for a write to
 * file through LogToFileUtils. The level methods d, i, w and e all pass through the private log,
 * which does nothing when isDebug is false; otherwise it joins the messages, prints them and posts
 * a print2File task. File work runs on one lazily created HandlerThread, so it happens off the
 * caller's thread and in the order it was posted.
 */
package com.talriro.video.base.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Log util
 */
public class VideoLog {

    public static final String LOG_TAG = "videoDebugInfo";
    public static final String LOG_INFO_TAG = "videoInfo";

    /**
     * DEBUG switch
     */
    public static boolean isDebug = true;

    public static void d(String tag, Object... messages) {
        log(Log.DEBUG, null, tag, messages);
    }

    public static void i(String tag, Object... messages) {
        log(Log.INFO, null, tag, messages);
    }

    public static void w(String tag, Object... messages) {
        log(Log.WARN, null, tag, messages);
    }

    /**
     * The tag argument is null here, and the message is built from the Throwable alone.
     */
    public static void e(Throwable tr) {
        log(Log.ERROR, tr, null);
    }

    public static void e(String tag, Object... messages) {
        log(Log.ERROR, null, tag, messages);
    }

    public static void e(Throwable tr, String tag, Object... messages) {
        log(Log.ERROR, tr, tag, messages);
    }

    /**
     * 双份日志
     */
    public static void log(String tag, String messages) {
        d(tag, messages);
        print2FileNew(tag, messages, System.currentTimeMillis());

        if(!isDebug)
            return;

        Log.println(Log.ERROR, tag, messages);
    }

    private static void log(int priority, Throwable tr, String tag, Object... messages) {
        if(!isDebug)
            return;

        String message = "";
        if (tr == null) {
            // Messages are joined with no separator, so d(tag, "a", 1) yields "a1". An empty or
            // null array gives an empty message.
            if (messages != null && messages.length > 0) {
                for (Object msg : messages) {
                    message += msg;
                }
            }
        }
        else {
            // When a Throwable is given, the messages are ignored and the text is its message, a
            // newline, then its stack trace.
            message = String.format(LOG_FORMAT, tr.getMessage(), Log.getStackTraceString(tr));
        }
        Log.println(priority, tag, message);

        print2File(priority, tag, message);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean isDebug) {
        VideoLog.isDebug = isDebug;
    }

    private static final int MSG_WHAT = 0;
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_TAG = "tag";
    private static final String KEY_LOG = "log";
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    /**
     * Shared by both file paths; createHandler sets it once and it is reused afterward.
     */
    private static Handler sFileHandler;

    private static void print2File(final int priority, final String tag, final String log) {
        if (sFileHandler == null) {
            createHandler();
        }
        if (sFileHandler != null) {
            sFileHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogToFileUtils.getInstance().print2File(priority, tag, log);
                }
            });
        }
    }

    private static void print2FileNew(final String tag, final String log, final long timeStamp) {
        if (sFileHandler == null) {
            createHandler();
        }
        if (sFileHandler != null) {
            sFileHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogToFileUtils.getInstance().print2FileNew(tag, log, timeStamp);
                }
            });
        }
    }

    /**
     * The second null check inside the synchronized method means that concurrent first calls start
     * only one thread.
     */
    private static synchronized void createHandler() {
        if(sFileHandler == null) {
            HandlerThread handlerThread = new HandlerThread("Video_LOG");
            handlerThread.start();
            sFileHandler = new Handler(handlerThread.getLooper());
        }
    }
}
