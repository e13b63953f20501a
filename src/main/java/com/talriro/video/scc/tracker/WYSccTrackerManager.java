package com.talriro.video.scc.tracker;

import com.talriro.video.base.tracker.IWYAVTrackerManager;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.WYAVChatSession;

/** Tracking of the scc layer: debug lines go out as the supplementary log of the current room. */
public class WYSccTrackerManager {
    private static final WYSccTrackerManager INSTANCE = new WYSccTrackerManager();

    public static WYSccTrackerManager getInstance() {
        return INSTANCE;
    }

    public void debugVideo(String method, String msg) {
        WYAVChatSession session = WYAVChatEngine.getInstance().getmSession();
        IWYAVTrackerManager.getInstance().debugVideo(session == null ? 0L : session.getRoomId(), method, msg);
    }
}
