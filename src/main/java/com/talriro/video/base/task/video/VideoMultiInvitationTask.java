/*
 * Creates a group call as soon as the task is built and reports the result to a WYAVCompleteBlock.
 * The constructor packs the caller, call and member details into a GroupCallDO through CallDOTools
 * and sends it with WDVideoHandlerManager.createGroupCall. The callback dismisses the base task's
 * dialog, then applies the same roomId test as the one-to-one invitation: a missing, null or zero
 * roomId fails with the server's msg, and anything else succeeds with the whole JSON object.
 */
package com.talriro.video.base.task.video;

import android.content.Context;

import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.video.base.entity.CallDOTools;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.base.entity.GroupCallDO;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.task.OperationFailedException;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMultiInvitationTask extends BaseTask {

    public VideoMultiInvitationTask(  String userName,  String callId,  String owner
            ,  String disease,  String calltype
            ,  String createTime,  String id,  String orderId, String status, List<CallMemberDO> callDOs, final WYAVCompleteBlock listener) {
        // Forwards with a null WeakReference, giving BaseTask no Context.
        this((WeakReference<Context>) null, userName, callId, owner, disease, calltype, createTime, id, orderId, status, callDOs, listener);
    }

    public VideoMultiInvitationTask(WeakReference<Context> mReference, final String userName, String callId, final String owner
            , final String disease, final String calltype
            , final String createTime, final String id, final String orderId,final String status ,final List<CallMemberDO> callDOs,final WYAVCompleteBlock listener) {
        super(mReference);
        GroupCallDO groupCallDO = CallDOTools.creatGroupCallDO(userName, callId, owner, disease, calltype, createTime, id, orderId, callDOs);
        WDVideoHandlerManager.getInstance().createGroupCall(groupCallDO, new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply like {"roomId":0,"msg":"busy"} fails with "busy", while
                    // {"roomId":1024} is passed to onSuccess whole.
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
