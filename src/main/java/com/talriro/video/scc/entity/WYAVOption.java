package com.talriro.video.scc.entity;

/** Render settings of a call's streams. */
public class WYAVOption {
    public WYVideoRenderMode localRenderMode = WYVideoRenderMode.HIDDEN;
    public WYVideoRenderMode subscribeRenderMode = WYVideoRenderMode.HIDDEN;
}
