/*
 * Public fields with no defaults or checks; members holds CallMemberDO entries and stays null
 * until a caller sets it.
 */
package com.talriro.video.base.entity;

import java.util.List;

/** Request of a one-to-one call (WDCallManager.createCall). */
public class CallDO {
    public String sid;
    public String rid;
    public String provider;
    public String bizId;
    public String bizType;
    public String subBizType;
    public String model;
    public List<CallMemberDO> members;
}
