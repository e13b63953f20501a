package com.talriro.video.base.task.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.talriro.video.base.task.OperationFailedException;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the call requests. Started from a screen, it shows a wait dialog until the answer
 * arrives (dismissDialog); started without one, it shows nothing.
 */
public class BaseTask {
    private ProgressDialog mDialog;

    public BaseTask() {
    }

    public BaseTask(WeakReference<Context> reference) {
        this(reference == null ? null : reference.get());
    }

    public BaseTask(Context context) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("请稍候...");
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /** A room answer: a non-zero roomId is success, else its msg is the failure. */
    static void parseRoomResult(String response, WYAVCompleteBlock listener) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optLong("roomId") == 0) {
                listener.onException(new OperationFailedException(jsonObject.optString("msg")));
                return;
            }
            listener.onSuccess(jsonObject);
        } catch (JSONException e) {
            listener.onException(new OperationFailedException("解析异常"));
        }
    }
}
