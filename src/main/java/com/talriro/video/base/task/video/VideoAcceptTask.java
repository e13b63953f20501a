/*
 * Sends an accept-call request as soon as the task is constructed and reports the outcome to a
 * WYAVCompleteBlock. The constructor builds an AcceptCallDO with the fixed action "accept" and
 * hands it to the WDVideoHandlerManager singleton. Its callback first dismisses the base task's
 * dialog, then either passes the raw reply to parseResult or reports a network failure. The
 * listener may be null, and each path checks for that before calling it.
 */
package com.talriro.video.base.task.video;

import android.content.Context;

import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.video.base.entity.AcceptCallDO;
import com.talriro.video.base.entity.CallDOTools;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.task.OperationFailedException;
import com.talriro.video.base.tool.VideoLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAcceptTask extends BaseTask {

    /**
     * Passes a null WeakReference, so this form gives BaseTask no Context.
     */
    public VideoAcceptTask(String scUserId, String roomId, String userId, long startTime, String disease, final WYAVCompleteBlock listener) {
        this((WeakReference<Context>) null, scUserId, roomId, userId, startTime, disease, listener);
    }

    public VideoAcceptTask(WeakReference<Context> mReference, final String scUserId, final String roomId, final String userId, final long startTime, final String disease, final WYAVCompleteBlock listener) {
        super(mReference);
        AcceptCallDO acceptCallDO = CallDOTools.creatAcceptCallDO(scUserId, roomId, startTime, "accept", disease, userId);
        WDVideoHandlerManager.getInstance().acceptCall(acceptCallDO, new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                parseResult(response, listener);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if (null != listener) {
                    listener.onException(new OperationFailedException("网络异常"));
                }
            }
        });
    }

    private void parseResult(String response, WYAVCompleteBlock listener) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            VideoLog.d(VideoLog.LOG_TAG, "video accept response "+jsonObject.toString());

            // A reply with no "f" field counts as success because the default is true. Only an
            // explicit false, such as {"f":false,"msg":"x"}, fails, and it forwards "x" (an empty
            // string if msg is absent).
            if (!jsonObject.optBoolean("f", true)) {
                String msg = jsonObject.optString("msg");
                if (null != listener) {
                    listener.onException(new OperationFailedException(msg));
                }
                return;
            }
            if (null != listener) {
                listener.onSuccess(jsonObject);
            }
        } catch (JSONException e) {
            if (null != listener) {
                listener.onException(new OperationFailedException("解析异常"));
            }
        }
    }
}
