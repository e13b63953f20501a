package com.talriro.video.base.entity;

/** Request switching a call between video and voice (WDCallManager.audioVideoTransform). */
public class AudioVideoTransformDO {
    public long roomId;
    public String model;
}
