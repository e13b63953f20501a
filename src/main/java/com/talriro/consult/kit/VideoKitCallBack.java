package com.talriro.consult.kit;

/** Hands a JavaScript call of the kit to the page that hosts it. */
public interface VideoKitCallBack {
    void loadUrl(String jsMethod, String callback);
}
