package com.talriro.video.base.jupiter;

import android.app.Application;

import com.talriro.video.base.notify.VideoNotify;

/** Receives the video notifies of one provider from JupiterManager. */
public interface OnDispatchVideoNotifyListener {
    void onReceiveVideoNotify(Application application, VideoNotify notify);
}
