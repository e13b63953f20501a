/*
 * Holds fixed integer codes for message, notice and push types and for business message kinds,
 * plus helpers that convert between a numeric id and its jid string form. The helpers build a jid
 * by adding a fixed resource suffix and read an id back by parsing the digits before the first
 * slash.
 */
package com.talriro.video.scc.tool;

public class EChatUtil {

    /**
     * Only constant values are declared here, and nothing checks them for duplicates, so a new
     * constant needs a value not already used in this class.
     */
    public static final int CHAT = 2000;
    public static final int GROUP_MSG = 4004;
    public static final int USER_S2S_REPEAT_LOGIN = 1005;
    public static final int VIDEO_PAGE_POP = 7100;
    public static final int VIDEO_ENTER = 7101;
    public static final int VIDEO_OPS = 7102;
    public static final int VIDEO_CLOSE = 7103;
    public static final int VIDEO_REFUSE = 7104;
    public static final int VIDEO_INFO = 7301;
    public static final int SYNC_RESULT = 303;

    /**
     * Appends the fixed resource suffix to the decimal id; for example 12345 becomes
     * "12345/d_android_weiyi".
     */
    public static String getJidStrByUserId(long userId){

        String ret = userId + "/d_android_weiyi";
        return ret;
    }

    /**
     * Returns 0 for null, "" or the literal text "null". Otherwise it parses the part before the
     * first slash, or the whole string if there is none. For example "12345/d_android_weiyi" gives
     * 12345 and "678" gives 678. A non-numeric prefix makes Long.valueOf throw
     * NumberFormatException.
     */
    public static long getUserIdByJidStr(String jidStr){
        long userId = 0;

        if (jidStr == null || jidStr.equals("") || jidStr.equals("null")){
            return userId;
        }

        int aPos = jidStr.indexOf("/");
        if (-1 != aPos){
            userId = Long.valueOf(jidStr.substring(0, aPos)).longValue();
        }else{
            userId = Long.valueOf(jidStr).longValue();
        }

        return userId;
    }

    /**
     * Uses the same parsing as getUserIdByJidStr. For example "90/x" gives 90, and null, "" or
     * "null" give 0.
     */
    public static long getGroupIdByGroupJid(String groupJid){
        long groupId = 0;

        if (groupJid == null || groupJid.equals("") || groupJid.equals("null")){
            return groupId;
        }

        int aPos = groupJid.indexOf("/");
        if (-1 != aPos){
            groupId = Long.valueOf(groupJid.substring(0, aPos)).longValue();
        }else{
            groupId = Long.valueOf(groupJid).longValue();
        }

        return groupId;
    }

    /**
     * 发送离线消息接收结果
     */
    public static final int CHAT_OFFLINE_RESULT = 2004;
    public static final int GROUP_OFFLINE_MSG_QUERY_RESULT = 4033;
    public static final int NOTICE_OFFLINE_QUERY_RESULT = 9006;

    public static final int GROUP_OFFLINE_MSG_RESULT = 4031;
    public static final int NOTICE_OFFLINE_RESULT = 9004;

    /**
     * 添加与邀请别人同事组回话成功返回
     */
    public static final int GROUP_CREATE_NOTICE = 4038;

    /**
     * 更新组信息结果
     */
    public static final int GROUP_UPDATE_RESULT = 4017;

    /**
     * 添加联系人结果
     */
    public static final int FRIENDS_APPLY_NOTICE = 3002;

    public static final int FRIENDS_APPLY_ACCEPT_NOTICE = 3004;

    public static final int CHAT_OFFLINE_QUERY_RESULT = 2006;
    /**
     * 解散群通知
     */
    public static final int GROUP_DISSOLUTION_NOTICE = 4021;

    public static final int GROUP_DISSOLUTION = 4020;

    /**
     * 删除经常联系人
     */
    public static final int FRIEND_DELETE_NOTICE = 3052;

    /**
     * 强制关闭链接
     */
    public static final int NOTICE_FORCE_CLOSE_CONNECTION = 9000;


    public static final int GROUP_ADD_NOTICE = 4039;

    public static final int GROUP_DEL_MEM_NOTICE = 4037;

    public static final int GROUP_QUIT_NOTICE = 4036;

    public static final int PUB_PUSH_OFFLINE = 5018;

    public static final int PUB_PUSH_MSG_RESULT = 5004;

    public static final int NOTICE_UN_AUTH = 9001;

    /**
     * 公共通知，统一管理多种消息如地域的通知，特殊用户的通知等
     */
    public static final int NOTICE_COMMON = 9002;

    public static final int CHAT_FAMILY_DOCTOR = 8000;

    public static final int CHAT_FAMILY_DOCTOR_OFFLINE = 8006;

    public static final int PUSH_RESULT = 6001;

    public static final int PACKET_TIMEOUT = 30000;


    /**
     * 组成员发生变化通知
     */
    public static final int GROUP_MEMBER_UPDATE_NOTICE = 4040;

    /**
     * 群视频会话邀请
     */
    public static final int GROUP_VEDIO_NOTICE = 4041;

    /**
     * 拉取推送离线消息返回
     */
    public static final int PUB_PUSH_OFFLINE_MSG_RESULT = 5007;

    /* biz msg type*/
    public static final int TYPE_TEXT = 0;

    public static final int TYPE_IMG = 1;

    public static final int TYPE_AUDIO = 2;

    public static final int TYPE_CASE = 3;

    public static final int TYPE_TENCENT_VIDEO = 6;

    public static final int TYPE_TBRIDGE_VIDEO = 7;

}
