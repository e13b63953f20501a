package com.talriro.video.scc.entity;

/** How a stream fills its view: cropped to fill it, or whole inside it. */
public enum WYVideoRenderMode {
    HIDDEN,
    FIT
}
