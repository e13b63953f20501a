package com.talriro.video.base.entity;

/** Request joining the running call of a business (WDCallManager.joinCall). */
public class EnterCallDO {
    public String bizId;
    public String bizType;
    public String subType;
}
