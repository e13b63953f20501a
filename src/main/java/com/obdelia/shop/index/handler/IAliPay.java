/*
 * Callback that receives the user-facing message for a finished Alipay payment.
 */
package com.obdelia.shop.index.handler;

public interface IAliPay {
    void paySuccess(String text);
    void payError(String text);
}
