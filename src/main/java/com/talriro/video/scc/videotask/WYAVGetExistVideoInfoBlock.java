package com.talriro.video.scc.videotask;

import com.talriro.video.base.notify.ExistVideoInfoNotify;

/** Answer of a query for a running call: its info, or why there is none. */
public interface WYAVGetExistVideoInfoBlock {
    void onSuccess(ExistVideoInfoNotify info);

    void onException(String msg);
}
