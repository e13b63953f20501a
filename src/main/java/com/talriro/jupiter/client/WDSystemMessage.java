/*
 * Holds one system message pushed to the client and maps its numeric type code to a SystemMsgType
 * constant. Builder parses a JSON string and reads msgType, data and msgId into a new instance.
 * The sid, rid and time fields are filled only through their setters. Builder presets the type to
 * undefined, so a message that fails to parse still has a non-null type.
 */
package com.talriro.jupiter.client;

import org.json.JSONObject;

/**
 * @func: 统一系统消息封装数据
 */
public class WDSystemMessage {
    /**
     * systemMsgType 系统消息类型
     * sid 接收方id
     * rid 发送方id
     * content 系统消息内容
     * time 系统消息发送时间
     */
    private SystemMsgType type;
    private String sid;
    private long rid;
    private String content;
    private long time;

    /**
     * Id read from the "msgId" JSON key by Builder; it stays 0 when the key is missing or parsing
     * fails.
     */
    private int msgId;

    public SystemMsgType getSystemMsgType() {
        return type;
    }

    public String getSid() {
        return sid;
    }

    public long getRid() {
        return rid;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
    public void setMsgId(int msgId) {this.msgId = msgId;}
    public int getMsgId(){return msgId;}
    public void setSystemMsgType(SystemMsgType type) {
        this.type = type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 系统消息种类
     */
    public enum SystemMsgType {
        FriendApplyAddNotice(1),                    //好友申请 添加
        FriendApplyUpdateNotice(2),                 //好友申请 更新
        FriendApplyDeleteNotice(3),                 //好友申请 删除
        FriendAddNotice(4),                         //好友添加 添加
        FriendUpdateNotice(5),                      //好友添加 更新
        FriendDeleteNotice(6),                      //好友添加 删除
        GroupAddNotice(7),                          //群组创建 添加
        GroupUpdateNotice(8),                       //群组创建 更新
        GroupDelNotice(9),                          //群组创建 删除
        GroupUserAddNotice(10),                     //群组邀请 添加
        GroupUserUpdateNotice(11),                  //群组邀请 更新
        GroupUserDeleteNotice(12),                  //群组邀请 删除
        PushInfoAddNotice(13),                      //推送消息 添加
        GroupApplyMsgNotice(14), //入群申请列表变化
        GroupUserInfoChangeNotice(15), //群主更新群组成员信息

        ServerNotice(16),                           //服务通告
        UserKickedOff(17),                          //用户被踢
        ServerDisconnection(18),                    //服务断线
        UnAuthorized(19),                           //未授权
        UserTokenInvalid(20),                       //令牌已被服务器标记为无效
        UserTokenExpired(21),                       //令牌已过期
        LongLinkAuthFail(22),                       //长链认证失败
        DevicePushP2P(23),                          //设备级别推送 点对点
        DevicePushBroadcast(24),                    //设备级别推送 广播
        FriendChatWithDraw(25),                         //单聊-消息撤销
        GroupChatWithDraw(26),                          //群聊-消息撤销

        OnlineNotice(27),                              //在线事件,包括上线/下线/被踢
        GroupUserJoinNotice(28),                      //群有新加入用户了
        GroupUserQuitNotice(29),                      //群有用户退出了
        GroupUserRemoveNotice(30),                    //群中用户被踢出
        GroupUserSyncComplete(31),                    //群初始人员数据同步完毕
        CustomDefine(99),                           //自定义消息类型
        OfflineMsgReceived(200),                    //离线消息接收完毕

        /**
         * 以8000~9000命名空间作为未读角标数量
         */
        AideChatMsg(8100),                          //未读角标数量

        undefined (-1);                                               //未定义

        /**
         * Wire code for each constant. The codes are unique within the enum, so getSystemType
         * matches at most one constant for a given code.
         */
        private int index;

        SystemMsgType(int index) {
            this.index = index;
        }

        public int getValue() {
            return index;
        }

        /**
         * Scans the constants in declaration order and returns the one whose code equals index, or
         * undefined when none matches. For example, 8100 gives AideChatMsg and 50 gives undefined;
         * -1 also gives undefined, because that is its own code.
         */
        public static SystemMsgType getSystemType(int index){
            SystemMsgType[] types =  SystemMsgType.values();
            for(int i = 0; i< types.length; i++){
                SystemMsgType type = types[i];
                if(type.index == index) {
                    return type;
                }
            }
            return undefined;
        }

    }

    @Override
    public String toString() {
        // Leaves out sid, rid and time, so two messages that differ only in those fields print the
        // same text.
        return  "WDSystemMessage{" +
                "msgId=" + msgId +
                ", type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
    static public class Builder{

        /**
         * Raw JSON text kept unparsed until build runs, so each call to build parses it again and
         * returns a new instance.
         */
        private String json;

        public Builder(String json){
            this.json = json;
        }

        public WDSystemMessage build(){
                WDSystemMessage wdSystemMessage = new WDSystemMessage();
                // Preset before parsing, so that if the JSONObject constructor throws, the
                // returned message carries undefined instead of a null type.
                wdSystemMessage.setSystemMsgType(SystemMsgType.undefined);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt returns 0 for a missing or non-numeric msgType, and no constant has
                    // code 0, so such a message becomes undefined.
                    wdSystemMessage.setSystemMsgType(SystemMsgType.getSystemType(jsonObject.optInt("msgType")));
                    // The optional getter gives a default instead of throwing when "data" is
                    // absent.
                    wdSystemMessage.setContent(jsonObject.optString("data"));
                    wdSystemMessage.setMsgId(jsonObject.optInt("msgId"));
                } catch (Exception e) {
                    // A parse failure is only printed; build still returns the message with
                    // whatever fields were set before the failure.
                    e.printStackTrace();
                }

            return wdSystemMessage;


        }
    }

}
