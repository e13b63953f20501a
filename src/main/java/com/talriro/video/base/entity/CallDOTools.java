/*
 * Static factories that build the call-signalling data objects used elsewhere in the video code,
 * each creating a fresh instance and copying its arguments straight into public fields. There is
 * no validation and no shared state. Fields without a matching parameter keep their Java defaults.
 * Any members list is stored by reference, so later changes to the caller's list show through in
 * the built object.
 */
package com.talriro.video.base.entity;

import java.util.List;

public class CallDOTools {

    /**
     * Only roomId, action and msg are set; every other field of the new EndCallDO keeps its
     * default.
     */
    public static EndCallDO creatEndCallDO(long roomId, String action, String msg) {
        EndCallDO ecdo = new EndCallDO();
        ecdo.roomId = roomId;
        ecdo.action = action;
        ecdo.msg = msg;
        return ecdo;
    }

    public static AcceptCallDO creatAcceptCallDO(String sid, String rid, long roomId, String action, String roomInfo, String provider) {
        AcceptCallDO acdo = new AcceptCallDO();
        acdo.sid = sid;
        acdo.rid = rid;
        acdo.roomId = roomId;
        acdo.action = action;
        acdo.roomInfo = roomInfo;
        acdo.provider = provider;
        return acdo;
    }

    /**
     * The modelType argument lands in the field named model, not modelType.
     */
    public static CallDO createCallDO(String sid, String rid, String provider, String bizId, String bizType,
                                      String subBizType, String modelType, List<CallMemberDO> members) {
        CallDO cdo = new CallDO();
        cdo.sid = sid;
        cdo.rid = rid;
        cdo.provider = provider;
        cdo.bizId = bizId;
        cdo.bizType = bizType;
        cdo.subBizType = subBizType;
        cdo.model = modelType;
        cdo.members = members;
        return cdo;
    }

    /**
     * Same as createCallDO except the sspid argument is stored in policyMake.
     */
    public static GroupCallDO creatGroupCallDO(String sid, String sspid, String rid, String provider,
                                               String bizId, String bizType, String subBizType, String modelType,
                                               List<CallMemberDO> members) {
        GroupCallDO cdo = new GroupCallDO();
        cdo.sid = sid;
        cdo.policyMake = sspid;
        cdo.rid = rid;
        cdo.provider = provider;
        cdo.bizId = bizId;
        cdo.bizType = bizType;
        cdo.subBizType = subBizType;
        cdo.model = modelType;
        cdo.members = members;
        return cdo;
    }

    /**
     * Builds the same fields as creatGroupCallDO plus roomId, which identifies the room already in
     * progress.
     */
    public static HalfwayInvitationDO creatHalfwayInvitationDO(String sid, String sspid,
                                                               String rid, String provider,
                                                               String bizId, String bizType,
                                                               String subBizType, String modelType,
                                                               long roomId, List<CallMemberDO> members) {
        HalfwayInvitationDO cdo = new HalfwayInvitationDO();
        cdo.sid = sid;
        cdo.policyMake = sspid;
        cdo.rid = rid;
        cdo.provider = provider;
        cdo.bizId = bizId;
        cdo.bizType = bizType;
        cdo.subBizType = subBizType;
        cdo.model = modelType;
        cdo.members = members;
        cdo.roomId = roomId;
        return cdo;
    }

    public static VideoMemStatusDO creatVideoMemStatusDO(long roomId, String jid, String action) {
        VideoMemStatusDO vmsdo = new VideoMemStatusDO();
        vmsdo.roomId = roomId;
        vmsdo.jid = jid;
        vmsdo.action = action;
        return vmsdo;
    }

    /**
     * The third argument goes into a field named subType here.
     */
    public static EnterCallDO creatEnterCallDO(String bizId, String bizType, String subType) {
        EnterCallDO ecdo = new EnterCallDO();
        ecdo.bizId = bizId;
        ecdo.bizType = bizType;
        ecdo.subType = subType;
        return ecdo;
    }

    /**
     * Parameter order differs from creatEnterCallDO: bizType comes before bizId, and subType is
     * stored in subBizType.
     */
    public static CallInfoDO creatCallInfoDO(String bizType, String bizId, String subType) {
        CallInfoDO cido = new CallInfoDO();
        cido.bizType = bizType;
        cido.bizId = bizId;
        cido.subBizType = subType;
        return cido;
    }

    /**
     * roomId is a primitive long, while videoRoomId is a boxed Long, so callers may pass null for
     * it.
     */
    public static RejectCallDO creatRejectCallDO(long roomId, String action, Long videoRoomId) {
        RejectCallDO rcdo = new RejectCallDO();
        rcdo.roomId = roomId;
        rcdo.action = action;
        rcdo.videoRoomId = videoRoomId;
        return rcdo;
    }

}
