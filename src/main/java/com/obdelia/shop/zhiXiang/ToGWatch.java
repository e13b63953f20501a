package com.obdelia.shop.zhiXiang;

import android.app.Activity;

import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's old API (ToGWatch) as the added watch screens call it: a URL by name, and a body with
 * timestr, its sign and the app's phone, which names the watch.
 */
final class ToGWatch {
    private ToGWatch() {
    }

    static String url(String name) {
        return MyCommon.getHttpUrlOld("api/ToGWatch/" + name);
    }

    static JSONObject body(Activity activity) {
        String timestr = MyCommon.getTimestr();
        JSONObject jo = new JSONObject();
        try {
            jo.put("timestr", timestr);
            jo.put("sign", MyCommon.getSignOld(timestr));
            jo.put("phone", ((MyApplication) activity.getApplication()).getLoginnum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
