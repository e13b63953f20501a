/*
 * Public fields with no checks; the caller fills them before the accept request is sent.
 */
package com.talriro.video.base.entity;

/** Request accepting a call (WDCallManager.acceptCall). */
public class AcceptCallDO {
    public String sid;
    public String rid;
    public long roomId;
    public String action;
    public String roomInfo;
    public String provider;
}
