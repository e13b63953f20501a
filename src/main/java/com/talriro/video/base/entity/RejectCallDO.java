package com.talriro.video.base.entity;

/** Request refusing a call (WDCallManager.rejectCall). */
public class RejectCallDO {
    public long roomId;
    public String action;
    public Long videoRoomId;
}
