/*
 * Stand-in for Tencent Mars' AppLogic (com.tencent.mars.app), native code no registry serves: it keeps
 * the app's callback.
 */
package com.tencent.mars.app;

public class AppLogic {
    private static ICallBack sCallBack;

    public interface ICallBack {
        String getAppFilePath();
    }

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    public static ICallBack getCallBack() {
        return sCallBack;
    }
}
