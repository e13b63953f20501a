package com.talriro.video.base.entity;

/** Query of the running call of a business (WDCallManager.getCallInfo). */
public class CallInfoDO {
    public String bizType;
    public String bizId;
    public String subBizType;
}
