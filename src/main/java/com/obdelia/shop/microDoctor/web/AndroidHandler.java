/*
 * Exposes methods to the JavaScript of a WebView so the page can log a user in and start or join
 * audio and video calls. Each exposed method takes a JSON string. partnerLogin reads token fields
 * with JSONObject. Every call method goes through call(), which parses the string with Gson into
 * CallData, switches to the activity's UI thread, runs the matching WYAVSccBridgeMgr method, and
 * reports its int result back through WYWebManager as window.<method>Callback(code). The activity
 * is needed both for that UI-thread switch and as the first argument of each bridge call.
 */
package com.obdelia.shop.microDoctor.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talriro.login.UserData;
import com.talriro.login.WYLoginManager;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.scc.entity.WYAVOption;
import com.talriro.video.scc.tool.StringUtils;

import org.json.JSONObject;

import java.util.List;

import myhandler.talriro.com.bridge.scc.WYAVSccBridgeMgr;

public class AndroidHandler {

    private Activity mActivity;
    private static final String TAG = "AndroidHandler";
    private WebView mWebView;

    /**
     * Both references are kept for the handler's lifetime. mActivity must be non-null before the
     * page sends any non-empty payload, because each such path ends in mActivity.runOnUiThread.
     */
    public AndroidHandler(WebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
    }

    /**
     * JavaScript-interface methods run on a WebView background thread, not the UI thread, which is
     * why the page callback is posted with runOnUiThread. Missing keys become empty strings
     * through optString rather than failing, so a payload of {} still hands handleLogin a UserData
     * with empty tokens. Only malformed JSON or a thrown exception is caught and logged, and in
     * that case, as with an empty payload, the page gets no callback.
     */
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
            // Stamps the receive time in epoch milliseconds, while expiresIn is kept as the raw
            // string the page sent.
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

    /** The page's call: WYAVSccBridgeMgr's parameters by name (members: the invited CallMemberDOs). */
    private static class CallData {
        /**
         * Gson maps by name, so field names must match the page's JSON keys exactly. Keys missing
         * from the JSON leave their fields null, or false for isPortrait.
         */
        String id, reseiveId, rid, name, mainBusinessId, mainBusinessType, providerAppId, businessType, businessName,
                policyMake, provider, bizId, bizType, subBizType, roomInfo;
        boolean isPortrait;
        List<CallMemberDO> members;
        WYAVOption wyavOption;
        CallMemberDO userInfo;
    }

    /**
     * Adapts one WYAVSccBridgeMgr entry point to a parsed CallData, and its int result is passed
     * to the page unchanged.
     */
    private interface BridgeCall {
        int start(CallData c);
    }

    /** Starts the call from the page's screen and answers the page's <method>Callback with the bridge's code. */
    private void call(final String method, String data, final BridgeCall call) {
        final CallData c;
        try {
            // Gson returns null for an empty string, hence the null check below. Malformed JSON
            // throws JsonParseException and is only logged. In both cases the page gets no
            // callback.
            c = new Gson().fromJson(data, CallData.class);
        } catch (JsonParseException e) {
            Log.e(TAG, method + ": " + e.getMessage());
            return;
        }
        if (c == null) {
            return;
        }
        // Parsing happens on the JavaScript thread, but the bridge call and then the callback run
        // on the UI thread, in that order, so the code sent to the page is the one start returned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int code = call.start(c);
                // If makeCall's bridge call returns 0, for example, this loads
                // window.makeCallCallback(0), which WYWebManager runs only when the page defines
                // that function.
                WYWebManager.getInstance().openUrl(method + "Callback", "window." + method + "Callback(" + code + ")");
            }
        });
    }

    @JavascriptInterface
    public void makeCall(String data) {
        // makeCall and makeAudio pass reseiveId as the second bridge argument, while makeMutiCall
        // passes rid in that place.
        call("makeCall", data, c -> WYAVSccBridgeMgr.makeCall(mActivity, c.id, c.reseiveId, c.name, c.mainBusinessId,
                c.mainBusinessType, c.businessType, c.members, null));
    }

    @JavascriptInterface
    public void makeAudio(String data) {
        call("makeAudio", data, c -> WYAVSccBridgeMgr.makeAudio(mActivity, c.id, c.reseiveId, c.name, c.mainBusinessId,
                c.mainBusinessType, c.businessType, c.members, null));
    }

    @JavascriptInterface
    public void makeMutiCall(String data) {
        call("makeMutiCall", data, c -> WYAVSccBridgeMgr.makeMutiCall(mActivity, c.id, c.rid, c.name, c.mainBusinessId,
                c.providerAppId, c.businessType, c.businessName, c.members, null));
    }

    @JavascriptInterface
    public void enterExistCallBySubType(String data) {
        // wyavOption and userInfo are built by Gson from nested JSON objects under those keys.
        // When those keys are absent, they reach the bridge as null.
        call("enterExistCallBySubType", data, c -> WYAVSccBridgeMgr.enterExistCallBySubType(mActivity, c.wyavOption, c.userInfo,
                c.mainBusinessId, c.mainBusinessType, c.businessType, null));
    }

    @JavascriptInterface
    public void enterExistCallMidWay(String data) {
        call("enterExistCallMidWay", data, c -> WYAVSccBridgeMgr.enterExistCallMidWay(mActivity, c.mainBusinessId,
                c.mainBusinessType, c.businessType));
    }

    @JavascriptInterface
    public void makeP2PMeetingCall(String data) {
        // isPortrait is false when the page omits it.
        call("makeP2PMeetingCall", data, c -> WYAVSccBridgeMgr.makeP2PMeetingCall(mActivity, c.policyMake, c.rid, c.provider,
                c.bizId, c.bizType, c.subBizType, c.roomInfo, c.members, c.isPortrait, null));
    }
}
