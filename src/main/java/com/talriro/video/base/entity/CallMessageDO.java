package com.talriro.video.base.entity;

/** A notice sent to the other members of a call (WDCallManager.videoNetStatusNotice). */
public class CallMessageDO {
    public long roomId;
    public String type;
    public String notice;

    public enum CallMessageEnum {
        NET_STATUS
    }

    public enum CallMessageNoticeEnum {
        LOCAL_NET_BAD,
        REMOTE_NET_BAD,
        CLOSE_CAMERA
    }
}
