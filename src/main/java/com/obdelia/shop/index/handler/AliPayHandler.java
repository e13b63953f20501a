/*
 * Delivers Alipay SDK results, posted from a worker thread, to an IAliPay listener on this
 * handler's thread. Only messages with what 1 are read, and only the result status "9000" triggers
 * paySuccess; any other status triggers payError.
 */
package com.obdelia.shop.index.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.shop.index.bean.PayResult;

import java.util.Map;

public class AliPayHandler extends Handler {
    private IAliPay iAliPay;

    public AliPayHandler(IAliPay iAliPay) {
        this.iAliPay = iAliPay;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // obj must be the result map from the pay call; any other type throws
                // ClassCastException here.
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    iAliPay.paySuccess("支付成功");
                } else {
                    iAliPay.payError("支付失败");
                }
                break;
        }
    }
}
