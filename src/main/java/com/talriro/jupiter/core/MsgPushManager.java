/*
 * Bridges the native messaging layer to client listeners. The constructor registers this object
 * with WDNativeManager for chat, system and channel-status callbacks, and each callback is
 * forwarded to the listener the client stored. When no listener is stored, or the listener call
 * throws, the same payload is sent as an explicit broadcast to WDPushBroadcast inside this app.
 * The last channel status is kept for polling. The user id and token are read and written through
 * UserInfoUtils, using the stored context.
 */
package com.talriro.jupiter.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDRoomMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;
import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.log.Logs;
import com.talriro.jupiter.utils.UserInfoUtils;

/**
 * @func: 消息 回调 管理
 */
public class MsgPushManager implements OnChatMsgListener,
        OnSysMsgListener,
        OnChannelStatusChangeListener {
    private static final String TAG = "MsgPushManager";
    /**
     * Context given to the constructor; every UserInfoUtils call and the fallback broadcast use
     * it.
     */
    private Context context;

    //广播约定 无法使用aidl时 使用广播通信
    public static final String KEY_BROADCAST_MSG_CONTENT = "key_broadcast_msg_content";
    /**
     * Broadcast extra holding a MsgPushType value, which tells the receiver which callback fell
     * back to the broadcast.
     */
    public static final String KEY_BROADCAST_MSG_TYPE = "key_broadcast_msg_type";
    public static final String KEY_BROADCAST_CHANNEL_STATUS = "key_broadcast_channel_status";
    public static final String KEY_BROADCAST_CHANNEL_LASTLOGINEDTS = "key_broadcast_channel_lastLoginedTs";

    private IWDMessageListener chatMsgListener;
    private IWDSystemMessageListener sysMsgListener;
    private IWDChannelStatusListener channelStatusListener;
    private IWDRoomMessageListener roomMessageListener;
    /**
     * Last status passed to onChannelStatus; it is 0 until the first callback arrives.
     */
    private int currentChannelStatus;

    /**
     * 缓存当前登录用户ID
     * @param uid
     */
    public void saveCurrentLoginUserId(String uid){
        UserInfoUtils.updateUserId(context, uid);
    }

    public Context getCurrentContext(){
        return context;
    }
    /**
     * 获取当前登录的用户ID
     */
    public String getCurrentUserId(){
        return UserInfoUtils.getUserId(context);
    }

    /**
     * 清除用户相关信息
     */
    public void clearCurrentUserInfo(){
        UserInfoUtils.removeUserInfo(context);
    }

    /**
     * 保存当前用户的uic token信息
     */
    public void saveCurrentToken(String token){
        UserInfoUtils.updateToken(context, token);
    }
    /**
     * 获取当前用户的uic token信息
     */
    public String getCurrentUserToken(){
        return UserInfoUtils.getToken(context);
    }

    /**
     * Kinds of pushed data. getVal gives the number sent in the broadcast type extra, so CHAT_MSG
     * goes out as 1 and CHANNEL_STATUS as 3.
     */
    public enum MsgPushType {
        CHAT_MSG(1),
        SYS_MSG(2),
        CHANNEL_STATUS(3),
        ROOM_MSG(4);

        private int val;

        MsgPushType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * The native registrations happen only here. The register methods below just store a client
     * listener and make no WDNativeManager call.
     */
    public MsgPushManager(Context context){
        this.context = context;
        WDNativeManager.registerMessageListener(this);
        WDNativeManager.registerSystemMessageListener(this);
        WDNativeManager.registerChannelStatusListener(this);
    }

    public void registerChatMessageListener(IWDMessageListener messageListener) {
        chatMsgListener = messageListener;
    }

    public void unRegisterChatMessageListener() {
        chatMsgListener = null;
        WDNativeManager.unRegisterMessageListener();
    }

    public void registerSystemMessageListener(IWDSystemMessageListener systemMessageListener) {
        sysMsgListener = systemMessageListener;
    }

    public void unRegisterSystemMessageListener() {
        sysMsgListener = null;
        WDNativeManager.unRegisterSystemMessageListener();
    }

    public void registerChannelStatusListener(IWDChannelStatusListener channelStatusListener) {
        this.channelStatusListener = channelStatusListener;
    }

    public void unRegisterChannelStatusListener() {
        this.channelStatusListener = null;
        WDNativeManager.unRegisterChannelStatusListener();
    }

    public void registerRoomMessageListener(IWDRoomMessageListener roomMessageListener){
        this.roomMessageListener = roomMessageListener;
    }
    /**
     * Only clears the field; unlike the other three unregister methods, it makes no
     * WDNativeManager call.
     */
    public void unRegisterRoomMessageListener(){
        this.roomMessageListener = null;
    }

    @Override
    public void onMessageReceived(String msg) {
        // Copied to a local first, so an unregister on another thread between the null check and
        // the call cannot cause a NullPointerException.
        IWDMessageListener chatMsgListener = this.chatMsgListener;
        if (chatMsgListener != null) {
            try {
                chatMsgListener.onMessageReceived(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // If the listener throws, for example on a failed remote call, the message is
                // still delivered by broadcast. The values -1 and -1L fill the channel-status
                // extras, which chat messages do not use.
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg, -1, -1L);
                Logs.logError(TAG, "onMessageReceived", "onMessageReceived >>> RemoteException");
            }
        }else{
            // With no listener stored, the message is broadcast instead of dropped.
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHAT_MSG.getVal(), msg, -1, -1L);
        }
    }

    @Override
    public void onSystemMessageReceived(String systemMessage) {
        IWDSystemMessageListener sysMsgListener = this.sysMsgListener;
        if (sysMsgListener != null){
            try {
                sysMsgListener.onSystemMessageReceived(systemMessage);
            } catch (Exception e) {
                e.printStackTrace();
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), systemMessage, -1, -1L);
                Logs.logError(TAG, "onSystemMessageReceived", "onSystemMessageReceived >>> RemoteException");
            }
        }else{
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.SYS_MSG.getVal(), systemMessage, -1, -1L);
        }
    }

    public int getCurrentChannelStatus(){
        return this.currentChannelStatus;
    }

    @Override
    public void onChannelStatus(int status, long lastLoginedTs) {
        // Stored before dispatch, so getCurrentChannelStatus shows the newest status even when the
        // listener is missing or fails.
        this.currentChannelStatus = status;
        IWDChannelStatusListener channelStatusListener = this.channelStatusListener;
        if (channelStatusListener != null) {
            try{
                channelStatusListener.onChannelStatus(status, lastLoginedTs);
            }catch (Exception e) {
                e.printStackTrace();
                // Content is null for status updates, because the status and the login timestamp
                // travel in their own extras.
                sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, lastLoginedTs);
                Logs.logError(TAG, "onChannelStatus", "onChannelStatus >>> RemoteException");
            }
        }else{
            sendBroadcastMsgWhenAIDLFailed(MsgPushType.CHANNEL_STATUS.getVal(), null, status, lastLoginedTs);
        }
    }

    /**
     * The action is the fixed prefix followed by this app's package name. The intent names both
     * the WDPushBroadcast component and the package, so only that receiver in this app gets it.
     * All four extras are always set, and the unused ones hold null or -1.
     */
    private void sendBroadcastMsgWhenAIDLFailed(int msgType, String content, int status, long lastLoginedTs){
        Intent intent = new Intent("com.jupiter.push.msg.action_"+ context.getPackageName());
        intent.setComponent(
                new ComponentName(context, WDPushBroadcast.class)
        );
        intent.setPackage(context.getPackageName());
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, msgType);
        intent.putExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT, content);
        intent.putExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_STATUS, status);
        intent.putExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, lastLoginedTs);
        context.sendBroadcast(intent);
    }

}
