/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: keeps the app context. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
