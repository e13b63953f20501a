/*
 * Keeps one process-wide WebView reference and runs JavaScript in it, calling a page function only
 * if the page defines it. setWebView must be called before openUrl. Until then, or after the view
 * is set to null, each call is logged and dropped.
 */
package com.obdelia.shop.microDoctor.web;

import android.util.Log;
import android.webkit.WebView;

public class  WYWebManager {


    private WebView webView;

    // 调用h5页面的jsMethod方法，回调callback字符串拼接的JavaScript字符串
    private static final String JS_COMMEND_LINE = "javascript:try { if (typeof(eval('%jsmethod%')) == 'function') { %jscallback% }} catch(e) {}";


    private WYWebManager() {


    }

    public static WYWebManager getInstance() {
        return WYWebManagerHolder.sInstance;
    }

    private static class WYWebManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, which the JVM makes
         * thread-safe without explicit locking.
         */
        static WYWebManager sInstance = new WYWebManager();
    }


    public void setWebView(WebView webView) {
        this.webView = webView;
    }


    /**
     * 调用js的方法
     *
     * @param jsMethod
     * @param callback
     */
    public void openUrl(String jsMethod, String callback) {
        Log.d("WYVideoConsultMgr", "WYWebManager_openUrl jsMethod: " + jsMethod + " callback: " + callback);
        if (webView == null) {
            Log.d("WYVideoConsultMgr", "WYWebManager_openUrl null webview");
            return;
        }
        // Neither argument is escaped, so both must be valid JavaScript. Given
        // ("makeCallCallback", "window.makeCallCallback(0)"), the loaded URL runs the callback
        // only if eval('makeCallCallback') is a function, and any script error is swallowed by the
        // try/catch.
        String jsCommand = JS_COMMEND_LINE.replace("%jsmethod%", jsMethod).replace("%jscallback%", callback);
        webView.loadUrl(jsCommand);
    }

    public void h5Logout() {

    }

}
