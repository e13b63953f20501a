package com.talriro.video.base.entity;

/** Request of a group call (WDCallManager.createGroupCall): a call with the member who set its policy. */
public class GroupCallDO extends CallDO {
    public String policyMake;
}
