/*
 * Holds the state of one audio/video call as a serializable bean: message and user ids, call and
 * room type, room id and key, business ids, status, invite, connect and end times, end reason, the
 * local, remote, sponsor and inviter users, invite and participant lists, timer and engine flags
 * and the server config. Nearly all members are plain getters and setters. A few derived queries
 * compare the participant list or the sponsor against localUser or remoteUser by uid, and
 * getReseiveId parses the stored receiver string. localUser must be set before those queries run,
 * and for isLaunch the sponsor must be set too. destorySession marks teardown and resets only the
 * room, business-type, invite-list, timer and engine state, leaving ids, users, status and times
 * in place.
 */
package com.talriro.video.scc;

import android.text.TextUtils;

import com.talriro.video.base.entity.WYAVServerConfig;
import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.scc.entity.WYAVChatEndReason;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVChatStatus;
import com.talriro.video.scc.entity.WYAVChatType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The three lists other than halfwayInviteList, otherUidMap and the three business strings start
 * non-null and empty. halfwayInviteList, the ids, users, status and serverConfig start null, and
 * endReason starts at ERRORDEFAULT.
 */
public class WYAVChatSession implements Serializable {

    /**
     * 会话消息体唯一标识
     */
    private String sid;

    /**
     * 发送者 uid
     */
    private String sendUid;

    /**
     * 接收消息用户
     */
    private String reseiveId;

    /**
     * 音视频聊天类型
     */
    private WYAVChatType chatType;

    /**
     * 房间模式
     */
    private WYAVChatRoomType roomType;

    /**
     * 服务器分配的房间号
     */
    private long roomId;

    /**
     * 业务标识
     */
    private String bizId = "";

    /**
     * 业务类型
     */
    private String bizType = "";

    /**
     * 子业务类型
     */
    private String subBizType = "";

    /**
     * 音视频通话状态
     */
    private WYAVChatStatus chatStatus;

    /**
     * 邀请的消息接收时间
     */
    private long inviteReceiveTime;

    /**
     * 连接时间
     */
    private long connectedTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 结束原因
     */
    private WYAVChatEndReason endReason = WYAVChatEndReason.ERRORDEFAULT;

    /**
     * Free-form text kept next to endReason; only its setter writes it, and destorySession leaves
     * it unchanged.
     */
    private String endReasonMsg;

    /**
     * 本地用户信息
     */
    private WYAVUserInfo localUser;

    /**
     * 对方用户信息
     */
    private WYAVUserInfo remoteUser;

    /**
     * 邀请方
     */
    private WYAVUserInfo sponsor;

    /**
     * 邀请你的用户
     */
    private WYAVUserInfo inviter;

    /**
     * 中途邀请的用户列表
     */
    private ArrayList<WYAVUserInfo> halfwayInviteList;

    /**
     * 呼叫用户列表
     */
    private ArrayList<WYAVUserInfo> inviteUserList = new ArrayList<>();

    /**
     * 除自己和sponsor的其余用户信息
     */
    private HashMap<Integer, WYAVUserInfo> otherUidMap = new HashMap<>();

    /**
     * 供应商
     */
    private String provider;

    /**
     * 房间号
     */
    private String roomKey;


    /**
     * 通话时间
     */
    private long chronometerTime;

    /**
     * 是否开启计时器
     */
    private boolean isStartChronometerTime = false;

    /**
     * 参与者列表
     */
    private ArrayList<WYAVUserInfo> participantsList = new ArrayList<>();

    /**
     * 配置信息
     */
    private WYAVServerConfig serverConfig;

    /**
     * 是否视频被销毁
     */
    private boolean isVideoDestory;

    /**
     * sccEngine是否创建
     */
    private boolean isSccEngineCreate;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendUid() {
        return sendUid;
    }

    public WYAVChatType getChatType() {
        return chatType;
    }

    public void setChatType(WYAVChatType chatType) {
        this.chatType = chatType;
    }

    public WYAVChatRoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(WYAVChatRoomType roomType) {
        this.roomType = roomType;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public long getInviteReceiveTime() {
        return inviteReceiveTime;
    }

    public void setInviteReceiveTime(long inviteReceiveTime) {
        this.inviteReceiveTime = inviteReceiveTime;
    }

    public WYAVChatStatus getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(WYAVChatStatus chatStatus) {
        this.chatStatus = chatStatus;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    /**
     * Returns ERRORDEFAULT until setEndReason is called, and the value survives destorySession.
     */
    public WYAVChatEndReason getEndReason() {
        return endReason;
    }

    public void setEndReason(WYAVChatEndReason endReason) {
        this.endReason = endReason;
    }

    public String getEndReasonMsg() {
        return endReasonMsg;
    }

    public void setEndReasonMsg(String endReasonMsg) {
        this.endReasonMsg = endReasonMsg;
    }

    public WYAVUserInfo getLocalUser() {
        return localUser;
    }

    public void setLocalUser(WYAVUserInfo localUser) {
        this.localUser = localUser;
    }

    public WYAVUserInfo getSponsor() {
        return sponsor;
    }

    public void setSponsor(WYAVUserInfo sponsor) {
        this.sponsor = sponsor;
    }

    public WYAVUserInfo getRemoteUser() {
        return remoteUser;
    }

    public void setRemoteUser(WYAVUserInfo remoteUser) {
        this.remoteUser = remoteUser;
    }

    public WYAVUserInfo getInviter() {
        return inviter;
    }

    public void setInviter(WYAVUserInfo inviter) {
        this.inviter = inviter;
    }

    /**
     * May return null, because halfwayInviteList has no initializer, unlike the other lists.
     */
    public ArrayList<WYAVUserInfo> getHalfwayInviteList() {
        return halfwayInviteList;
    }

    public void setHalfwayInviteList(ArrayList<WYAVUserInfo> halfwayInviteList) {
        this.halfwayInviteList = halfwayInviteList;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the session and are
     * wiped by the clear() in destorySession.
     */
    public ArrayList<WYAVUserInfo> getInviteUserList() {
        return inviteUserList;
    }

    /**
     * A null list is tolerated by destorySession, which null-checks before clearing.
     */
    public void setInviteUserList(ArrayList<WYAVUserInfo> inviteUserList) {
        this.inviteUserList = inviteUserList;
    }

    /**
     * Live map keyed by Integer; destorySession does not clear it.
     */
    public HashMap<Integer, WYAVUserInfo> getOtherUidMap() {
        return otherUidMap;
    }

    public void setOtherUidMap(HashMap<Integer, WYAVUserInfo> otherUidMap) {
        this.otherUidMap = otherUidMap;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * Reads chronometerTime under a different name; the unit is whatever the caller of
     * setChroVoiceTime used.
     */
    public long getChroVoiceTime() {
        return chronometerTime;
    }

    /**
     * Storing any value, including 0, also marks the timer as started; only destorySession turns
     * the flag back off.
     */
    public void setChroVoiceTime(long chro) {
        this.chronometerTime = chro;
        isStartChronometerTime = true;
    }

    /**
     * True after any setChroVoiceTime call made since construction or since the last
     * destorySession.
     */
    public boolean isStartChronometerTime() {
        return isStartChronometerTime;
    }

    public ArrayList<WYAVUserInfo> getParticipantsList() {
        return participantsList;
    }

    /**
     * A null list is allowed, and both derived participant queries then give an empty or default
     * result.
     */
    public void setParticipantsList(ArrayList<WYAVUserInfo> participantsList) {
        this.participantsList = participantsList;
    }

    /**
     * Collects participants whose uid differs from localUser.uid. TextUtils.equals is used, so
     * null uids compare without throwing, but localUser itself must be non-null once the list has
     * entries. For participants A (uid 1) and B (uid 2), with a local uid of 2, the result is [A].
     */
    public ArrayList<WYAVUserInfo> getParticipantUserListWithoutSelf() {
        ArrayList<WYAVUserInfo> participantList = new ArrayList<>();
        if (participantsList != null) {
            for (WYAVUserInfo user : participantsList) {
                if (!TextUtils.equals(user.uid, localUser.uid)) {
                    participantList.add(user);
                }
            }
        }
        // The returned list is independent of participantsList, but it holds the same user
        // objects.
        return new ArrayList<>(participantList);
    }

    /**
     * Looks for the participant whose uid matches remoteUser.uid. With no participant list, no
     * remoteUser or no match, it falls back to a clone of a newly built WYAVUserInfo.
     */
    public WYAVUserInfo getRemoteParticipantUser() {
        WYAVUserInfo user = new WYAVUserInfo();
        if (participantsList != null && remoteUser != null) {
            Iterator<WYAVUserInfo> iterator = participantsList.iterator();
            while (iterator.hasNext()) {
                WYAVUserInfo userInfo = iterator.next();
                if (TextUtils.equals(userInfo.uid, remoteUser.uid)) {
                    user = userInfo;
                    // Stops at the first match, so duplicate uids resolve to the earlier entry.
                    break;
                }
            }
        }
        return user.clone();
    }


    public void setServerConfig(WYAVServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public WYAVServerConfig getServerConfig() {
        return serverConfig;
    }

    public boolean isVideoDestory() {
        return isVideoDestory;
    }


    /**
     * bizId, chronometerTime, the users, the status and otherUidMap keep their values. No setter
     * exists for isVideoDestory, so once set it stays true.
     */
    public void destorySession() {
        isVideoDestory = true;
        isSccEngineCreate = false;
        if (inviteUserList != null) {
            inviteUserList.clear();
        }
        isStartChronometerTime = false;
        // 0 is the same room id a new session starts with.
        roomId = 0;
        // Resets to empty strings rather than null, matching the initial values.
        bizType = "";
        subBizType = "";
    }

    /**
     * A null, empty or non-numeric string such as "abc" makes parseLong throw, and the method then
     * returns 0. A number beyond the long range also returns 0.
     */
    public long getReseiveId() {
        try {
            return Long.parseLong(reseiveId);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setReseiveId(String reseiveId) {
        this.reseiveId = reseiveId;
    }

    /**
     * True when the local uid equals the sponsor uid. String.equals is used, so a null localUser,
     * sponsor or local uid throws NullPointerException.
     */
    public boolean isLaunch() {
        return localUser.uid.equals(sponsor.uid);
    }

    public boolean isSccEngineCreate() {
        return isSccEngineCreate;
    }

    /**
     * Written only here and cleared by destorySession.
     */
    public void setSccEngineCreate(boolean sccEngineCreate) {
        isSccEngineCreate = sccEngineCreate;
    }

    /**
     * Dumps every field for logging, with users, lists and the config rendered through their own
     * toString.
     */
    @Override
    public String toString() {
        return "WYAVChatSession{" +
                "sid='" + sid +
                ", sendUid='" + sendUid +
                ", reseiveId='" + reseiveId +
                ", chatType=" + chatType +
                ", roomType=" + roomType +
                ", roomId=" + roomId +
                ", bizId='" + bizId +
                ", bizType='" + bizType +
                ", subBizType='" + subBizType +
                ", chatStatus=" + chatStatus +
                ", inviteReceiveTime=" + inviteReceiveTime +
                ", connectedTime=" + connectedTime +
                ", endTime=" + endTime +
                ", endReason=" + endReason +
                ", endReasonMsg='" + endReasonMsg +
                ", localUser=" + localUser +
                ", remoteUser=" + remoteUser +
                ", sponsor=" + sponsor +
                ", inviter=" + inviter +
                ", halfwayInviteList=" + halfwayInviteList +
                ", inviteUserList=" + inviteUserList +
                ", otherUidMap=" + otherUidMap +
                ", provider='" + provider +
                ", roomKey='" + roomKey +
                ", chronometerTime=" + chronometerTime +
                ", isStartChronometerTime=" + isStartChronometerTime +
                ", participantsList=" + participantsList +
                ", serverConfig=" + serverConfig +
                ", isVideoDestory=" + isVideoDestory +
                ", isSccEngineCreate=" + isSccEngineCreate +
                '}';
    }
}
