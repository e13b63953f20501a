package com.talriro.video.base.task.video;

/** Outcome of a call operation: done, or why not. */
public interface WYAVBlock {
    void onSuccess();

    void onException(String msg);
}
