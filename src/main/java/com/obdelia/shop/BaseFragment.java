/*
 * Gives tab fragments a Volley queue tied to attachment and a template onCreateView: subclasses
 * inflate their layout in bindLayout and look up views in bind_var, in that order.
 * com_post_data_json posts a body, unwraps the new API's {error, message, data} reply, and calls
 * receive_data_json2 or receive_error_handle with the caller's which code.
 */
package com.obdelia.shop;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdelia.shop.common.MyJsonRequest;

import org.json.JSONObject;

/** Base of the tab fragments: the layout and view binding hooks, and a POST of the new API. */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private RequestQueue mainQueue;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Created here and stopped in onDetach, so requests are made while the fragment is
        // attached.
        mainQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void onDetach() {
        mainQueue.stop();
        super.onDetach();
    }

    protected abstract View bindLayout(LayoutInflater inflater);

    protected abstract void bind_var(View view);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = bindLayout(inflater);
        // bind_var runs on the freshly inflated view before it is returned, so view lookups work
        // before onViewCreated.
        bind_var(v);
        return v;
    }

    protected void receive_data_json2(Object data, int which) {
    }

    protected void receive_error_handle(int which) {
    }

    /** On error 0 the reply's data goes to receive_data_json2; otherwise its message is shown. */
    protected void com_post_data_json(final String httpurl, JSONObject body, final int which) {
        Log.d(httpurl, body.toString());
        MyJsonRequest request = new MyJsonRequest(Request.Method.POST, httpurl, body, response -> {
            Log.d(httpurl, "response -> " + response);
            try {
                // A reply without a numeric error field throws into the catch below, which only
                // prints the trace and calls no hook.
                if (response.getInt("error") == 0) {
                    receive_data_json2(response.opt("data"), which);
                } else {
                    Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                    receive_error_handle(which);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e(httpurl, String.valueOf(error.getMessage()), error);
            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            receive_error_handle(which);
        });
        // Same retry policy as the activity helpers: one retry, with up to 1000000 ms for the
        // second try.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1F));
        mainQueue.add(request);
    }
}
