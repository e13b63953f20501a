package com.talriro.video.base.task.video;

import android.content.Context;

import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.video.base.entity.CallDOTools;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.task.OperationFailedException;

import java.lang.ref.WeakReference;

/**
 * Joins the running call of a business (bizId, bizType, subBizType) when constructed. Success
 * needs a room in the answer; no room, a refusal or a transport error goes to onException.
 */
public class EnterVideoWithSubTypeTask extends BaseTask {

    public EnterVideoWithSubTypeTask(WeakReference<Context> reference, String bizId, String bizType, String subBizType,
                                     final WYAVCompleteBlock listener) {
        super(reference);
        WDVideoHandlerManager.getInstance().joinCall(CallDOTools.creatEnterCallDO(bizId, bizType, subBizType), new WDCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                parseRoomResult(response, listener);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if (listener != null) {
                    listener.onException(new OperationFailedException("网络异常"));
                }
            }
        });
    }
}
