/*
 * Creates a one-to-one call as soon as the task is built and reports the result to a
 * WYAVCompleteBlock. Each constructor that does the work builds a CallDO whose caller id is the
 * user id joined by "/" to the app resource from WYAVInfoManager, then sends it through
 * WDVideoHandlerManager.createCall. The two working constructors differ only in what they pass to
 * BaseTask: a WeakReference or a plain Context. Both callbacks dismiss the dialog, then treat a
 * missing or zero roomId as failure and anything else as success.
 */
package com.talriro.video.base.task.video;

import android.content.Context;

import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.video.base.entity.CallDO;
import com.talriro.video.base.entity.CallDOTools;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.task.OperationFailedException;
import com.talriro.video.base.tool.WYAVInfoManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInvitationTask extends BaseTask {

    public VideoInvitationTask(String userId, String callId, String phoneNumber, String realUserName, String diseaseInfo, String operatorId, String orderId, List<CallMemberDO> callMemberDOs, final WYAVCompleteBlock listener) {
        // Passes a null WeakReference, so this form supplies no Context to BaseTask.
        this((WeakReference<Context>) null, userId, callId, phoneNumber, realUserName, diseaseInfo, operatorId, orderId, callMemberDOs, listener);
    }

    public VideoInvitationTask(WeakReference<Context> mReference, String userId, String callId, String phoneNumber, String realUserName, String diseaseInfo, String operatorId, String orderId, List<CallMemberDO> callMemberDOs, final WYAVCompleteBlock listener) {
        super(mReference);
        // For user id "u1" and app resource "r", the caller id sent is "u1/r".
        CallDO callDO = CallDOTools.createCallDO(userId + "/" + WYAVInfoManager.getInstance().getAppResource(), callId, phoneNumber, realUserName, diseaseInfo, operatorId, orderId, callMemberDOs);
        WDVideoHandlerManager.getInstance().createCall(callDO, new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs a usable roomId. A missing key or a JSON null fails, and so
                    // does any value optInt reads as 0, such as 0, "0" or a non-numeric string
                    // like "abc". On failure the server's msg is forwarded, or an empty string if
                    // it is absent.
                    if (jsonObject.isNull("roomId") || jsonObject.optInt("roomId") == 0) {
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

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if (null != listener) {
                    listener.onException(new OperationFailedException("网络异常"));
                }
            }
        });
    }

    /**
     * Sends the same request and applies the same reply rules as the WeakReference constructor,
     * but hands the Context straight to BaseTask. A change to the success test has to be made in
     * both callbacks.
     */
    public VideoInvitationTask(Context context, String userId, String callId, String phoneNumber, String realUserName, String diseaseInfo, String operatorId, String orderId, List<CallMemberDO> callMemberDOs, final WYAVCompleteBlock listener) {
        super(context);
        CallDO callDO = CallDOTools.createCallDO(userId + "/" + WYAVInfoManager.getInstance().getAppResource(), callId, phoneNumber, realUserName, diseaseInfo, operatorId, orderId, callMemberDOs);
        WDVideoHandlerManager.getInstance().createCall(callDO, new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.isNull("roomId") || jsonObject.optInt("roomId") == 0) {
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

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if (null != listener) {
                    listener.onException(new OperationFailedException("网络异常"));
                }
            }
        });
    }

}
