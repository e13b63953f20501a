/*
 * Stand-in for Tencent Mars' PlatformComm (com.tencent.mars.comm), native code no registry serves: it
 * keeps the context and the handler Mars reports on.
 */
package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;

public class PlatformComm {
    static Context context;
    static Handler handler;

    public static void init(Context ncontext, Handler nhandler) {
        context = ncontext;
        handler = nhandler;
    }
}
