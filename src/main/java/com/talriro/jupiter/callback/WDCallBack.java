package com.talriro.jupiter.callback;

/**
 * Answer of a call request sent through WDCallManager: the server's JSON reply, or the reason the
 * request did not reach it.
 */
public interface WDCallBack {
    void onSuccess(String response);

    void onError(Throwable e);
}
