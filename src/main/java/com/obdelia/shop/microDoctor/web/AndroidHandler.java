package com.obdelia.shop.microDoctor.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talriro.login.UserData;
import com.talriro.login.WYLoginManager;
import com.talriro.video.scc.tool.StringUtils;

import org.json.JSONObject;

public class AndroidHandler {

    private Activity mActivity;
    private static final String TAG = "AndroidHandler";
    private WebView mWebView;

    public AndroidHandler(WebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
    }

    @JavascriptInterface
    public void partnerLogin(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        // the payload carries access and refresh tokens, so it is not logged
        Log.d(TAG, "PartnerLoginHandler：data");
        try {
            JSONObject jsonObject = new JSONObject(data);

            UserData user = new UserData();
            user.accessToken = jsonObject.optString("accessToken");
            user.tokenMobile = jsonObject.optString("tokenMobile");
            user.userId = jsonObject.optString("userId");
            user.refreshToken = jsonObject.optString("refreshToken");
            user.expiresIn = jsonObject.optString("expiresIn");
            user.tokenTime = System.currentTimeMillis();
            WYLoginManager.getInstance().handleLogin(user);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WYWebManager.getInstance().openUrl("partnerLoginCallback","window.partnerLoginCallback('success')");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
