package com.talriro.jupiter.callback;

/**
 * Answer of an IM HTTP request, typed by its response.
 */
public interface ModuleCallBack<T> {
    void onSuccess(T response);

    void onError(Throwable e);
}
