package com.talriro.video.base.entity;

/** Request ending a call (WDCallManager.endCall). */
public class EndCallDO {
    public long roomId;
    public String action;
    public String msg;
}
