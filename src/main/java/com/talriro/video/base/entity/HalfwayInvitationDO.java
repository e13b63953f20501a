package com.talriro.video.base.entity;

/** Request inviting more members into a running group call (sent as a group call with its room). */
public class HalfwayInvitationDO extends GroupCallDO {
    public long roomId;
}
