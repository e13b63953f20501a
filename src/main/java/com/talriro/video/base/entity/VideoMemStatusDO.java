package com.talriro.video.base.entity;

/** A member's state in a room (WDCallManager.videoMemberStatusNotice). */
public class VideoMemStatusDO {
    public long roomId;
    public String jid;
    public String action;
}
