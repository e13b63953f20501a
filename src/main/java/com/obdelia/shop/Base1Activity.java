/*
 * A base activity for other screens to extend. It fixes screen orientation by device type and
 * applies a stored font scale to every resource lookup. It hides the soft keyboard when a touch
 * lands outside the focused text field. It posts JSON through one Volley queue per activity. Each
 * post method reads the reply's error field: on 0 it passes data and the caller's which code to a
 * receive_ hook that subclasses override; otherwise it toasts the reply's message.
 */
package com.obdelia.shop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.MyJsonRequest;
import com.obdelia.shop.utils.CheckPermission;

import org.json.JSONArray;
import org.json.JSONObject;

public class Base1Activity extends Activity {
    protected Context mContext;
    protected Boolean clickEnable = false;
    /**
     * Created in onCreate and stopped in onDestroy; all three com_post_ methods add their requests
     * to it.
     */
    private RequestQueue mainQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckPermission.isPad(this)) {// 不是Pad的情况
            int current_orientation = getRequestedOrientation();
            // Phones get portrait only when they aren't already set to it, while the tablet branch
            // below always forces landscape.
            if (current_orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mContext = this;
        // Posting with any com_post_ method needs this queue, so it only works after onCreate has
        // run.
        mainQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides whether to hide the keyboard, and the event is always passed
        // on to super so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its window
     * bounds. The comparisons are strict, so a touch exactly on an edge counts as outside.
     * Example: a field at left 20, top 100, 200 wide and 50 tall spans x 20 to 220 and y 100 to
     * 150; a touch at (230, 120) is outside, so the keyboard is hidden.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom);
        }
        // Any other focus, including none, never hides the keyboard.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        mainQueue.stop();
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Overriding getResources means every lookup reapplies the multiple stored under the
        // FontSize and fontMultiple keys, so text follows that setting in all subclasses. The
        // configuration is rewritten on each call, then resources are fetched again so the updated
        // object is returned.
        configuration.fontScale = MyCommon.getFontSize(this, "FontSize", "fontMultiple");
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return super.getResources();
    }

    protected void show_msg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hooks for subclasses to override. The which value is the code passed to the matching
     * com_post_ method, so one activity can tell several requests apart. This one gets the data
     * array from com_post_data_json; the next two get the data object from
     * com_post_data_jsonObject and com_post_data_json1.
     */
    protected void receive_data_json(JSONArray jsonArray, int which) {

    }

    protected void receive_data_jsonObject(JSONObject jsonData, int which) {

    }

    protected void receive_data_json1(JSONObject jsonArray, int which) {

    }

    /** Called by com_post_data_jsonObject when the reply is refused or malformed, or the request fails. */
    protected void receive_error_data(int which) {

    }

    /**
     * Expects a reply holding error, data and message, with data as an array. A refused reply or a
     * failed request is reported only by a toast, so subclasses hear of success only.
     */
    public void com_post_data_json(final String httpurl, JSONObject jo_data, final int which) {

        Log.d(httpurl, jo_data.toString());


        CustomLoading.init(mContext, true).show_rect();

        MyJsonRequest request = new MyJsonRequest(Method.POST, httpurl, jo_data, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(httpurl, "response1122：Base -> " + response);
                // The dismissal comes before parsing, so CustomLoading is cleared even when
                // parsing throws.
                CustomLoading.dis();
                try {
                    // getInt throws if error is missing or not a number, and that lands in the
                    // catch below.
                    if (response.getInt("error") == 0) {
                        JSONArray jsonData = response.getJSONArray("data");
                        receive_data_json(jsonData, which);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    // A malformed reply is logged and shown as a toast. No hook is called.
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // A 500000 ms timeout with one retry and backoff multiplier 1, so Volley's retry waits
        // 500000 + 500000 × 1 = 1000000 ms before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1F));
        mainQueue.add(request);
    }

    /**
     * Works like com_post_data_json, but data must be an object and is handed to
     * receive_data_jsonObject. Each failure path also calls the error hook after its toast.
     */
    public void com_post_data_jsonObject(final String httpurl, JSONObject jo_data, final int which) {
        Log.d(httpurl, jo_data.toString());
        CustomLoading.init(mContext, true).show_rect();
        MyJsonRequest request = new MyJsonRequest(Method.POST, httpurl, jo_data, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(httpurl, "response1122：Base -> " + response);
                CustomLoading.dis();
                try {
                    if (response.getInt("error") == 0) {
                        JSONObject jsonData = response.getJSONObject("data");
                        receive_data_jsonObject(jsonData, which);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT)
                                .show();
                        Log.e("错误信息-->", response.getString("message"));
                        // Runs after the toast and log, so the user sees the server's message
                        // before the subclass reacts.
                        receive_error_data(which);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    receive_error_data(which);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                // The hook runs after the toast here too, matching the refused and malformed cases
                // above.
                receive_error_data(which);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1F));
        mainQueue.add(request);
    }


    /**
     * Also expects data as an object, but hands it to receive_data_json1 and, like
     * com_post_data_json, reports failures only by toast.
     */
    public void com_post_data_json1(final String httpurl, final JSONObject jo_data, final int which) {

        Log.e(httpurl, jo_data.toString());
        CustomLoading.init(mContext, true).show_rect();

        MyJsonRequest request = new MyJsonRequest(Method.POST, httpurl, jo_data, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(httpurl, "response：Base -> " + response);
                // Dismissed before parsing, as in the other two methods, so a throwing reply still
                // clears CustomLoading.
                CustomLoading.dis();
                try {
                    if (response.getInt("error") == 0) {
                        JSONObject jsonData = response.getJSONObject("data");
                        receive_data_json1(jsonData, which);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(httpurl, error.getMessage(), error);
                CustomLoading.dis();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Same retry policy as the other posts: one retry, with a timeout doubling from 500000 to
        // 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1F));
        mainQueue.add(request);
    }
}
