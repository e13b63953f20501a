/*
 * Gives every swipe-back screen an orientation lock, a font scale read from preferences, and a
 * Volley queue owned by the activity for the POST helpers. Each public helper calls the one
 * private post with the keys of its API dialect and a Reply that pulls the data out. post shows
 * the loading view if asked, checks the error code, and routes the result to one of the empty
 * receive_ hooks that subclasses override. A failure at any stage ends in receive_error_data with
 * the same which code, so a subclass can tell its requests apart.
 */
package com.obdelia.shop;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.utils.CheckPermission;

import org.json.JSONArray;
import org.json.JSONObject;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of the swipe-back screens: orientation lock, font size, and POST helpers that hand the reply's
 * data to the hooks below. The new API answers {error, message, data}; the old one {Error, Message, Data}.
 */
public class BaseActivity extends SwipeBackActivity {
    protected Context mContext;
    protected Boolean clickEnable = false;
    protected SwipeBackLayout mSwipeBackLayout;
    /**
     * Created in onCreate and stopped in onDestroy, so the helpers are meant for calls between the
     * two.
     */
    private RequestQueue mainQueue;

    /**
     * Lets each helper choose how to extract its data; an exception thrown here is caught in post
     * and reported as an error.
     */
    private interface Reply {
        void deliver(JSONObject response) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, and the orientation is only set when it differs; tablets
        // are always forced to landscape.
        if (!CheckPermission.isPad(this)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mContext = this;
        mSwipeBackLayout = getSwipeBackLayout();
        mainQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        mainQueue.stop();
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Every resource lookup reapplies the stored font multiple, 1.0 by default, so a changed
        // preference takes effect on the next lookup without changing the system setting.
        configuration.fontScale = MyCommon.getFontSize(this, "FontSize", "fontMultiple");
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return super.getResources();
    }

    protected void show_msg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hooks: subclasses override the ones that match the helper they call, and which comes
     * back unchanged.
     */
    protected void receive_data_json(JSONArray jsonArray, int which) {
    }

    protected void receive_data_json1(JSONObject data, int which) {
    }

    protected void receive_data_json2(Object data, int which) {
    }

    protected void receive_error_data(int which) {
    }

    /** New API; data (object or array) goes to receive_data_json2. */
    public void com_post_data_json(String httpurl, JSONObject body, final int which) {
        post(httpurl, body, which, true, "error", "message",
                r -> receive_data_json2(r.opt("data"), which));
    }

    /** New API; the data object goes to receive_data_json1. */
    public void com_post_data_json1(String httpurl, JSONObject body, final int which) {
        // getJSONObject throws when data is missing or is an array, and that case lands in
        // receive_error_data instead.
        post(httpurl, body, which, true, "error", "message",
                r -> receive_data_json1(r.getJSONObject("data"), which));
    }

    /** New API, like com_post_data_json. */
    public void com_post_data_json2(String httpurl, JSONObject body, final int which) {
        post(httpurl, body, which, true, "error", "message",
                r -> receive_data_json2(r.opt("data"), which));
    }

    /** Old API; the Data array goes to receive_data_json. */
    public void com_post_data_json_old(String httpurl, JSONObject body, final int which) {
        post(httpurl, body, which, true, "Error", "Message",
                r -> receive_data_json(r.getJSONArray("Data"), which));
    }

    /** Old API without the loading view. */
    public void com_post_data_json_hidden(String httpurl, JSONObject body, final int which) {
        post(httpurl, body, which, false, "Error", "Message",
                r -> receive_data_json(r.getJSONArray("Data"), which));
    }

    private void post(final String httpurl, JSONObject body, final int which, boolean loading,
                      final String errorKey, final String messageKey, final Reply reply) {
        // Bodies that carry a password are logged as "(hidden)" rather than in full.
        Log.d(httpurl, body.has("password") ? "(hidden)" : body.toString());
        if (loading) {
            CustomLoading.init(mContext, true).show_rect();
        }
        MyJsonRequest request = new MyJsonRequest(Request.Method.POST, httpurl, body, response -> {
            Log.d(httpurl, "response -> " + response);
            // Dismissed on every reply, even when no loading view was shown.
            CustomLoading.dis();
            try {
                // getInt throws if the error key is absent or not numeric, so a reply in the other
                // dialect also ends in receive_error_data.
                if (response.getInt(errorKey) == 0) {
                    reply.deliver(response);
                } else {
                    show_msg(response.optString(messageKey));
                    receive_error_data(which);
                }
            } catch (Exception e) {
                e.printStackTrace();
                receive_error_data(which);
            }
        }, error -> {
            Log.e(httpurl, String.valueOf(error.getMessage()), error);
            CustomLoading.dis();
            show_msg(error.getMessage());
            receive_error_data(which);
        });
        // Volley DefaultRetryPolicy: a 500000 ms first timeout, one retry and a backoff multiplier
        // of 1, so the retry waits up to 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1F));
        mainQueue.add(request);
    }
}
