/*
 * Stand-in for the jupiter IM client's connection manager (com.talriro.jupiter.client.WDManager),
 * outside code no registry serves; no IM server is reached. It keeps the logged-in user (UserInfoUtils),
 * passes the system messages and connection states that the push service delivers (through
 * WDPushBroadcast) to the app's listeners, and answers the online query from the connection it knows.
 */
package com.talriro.jupiter.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talriro.jupiter._native.WDNativeManager;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.jupiter.response.OnlineUserResponse;
import com.talriro.jupiter.utils.UserInfoUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WDManager {
    private static final WDManager INSTANCE = new WDManager();

    private final List<OnIMSystemMessageListener> systemMessageListeners = new CopyOnWriteArrayList<>();
    private final List<OnIMChannelStatusListener> channelStatusListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private ChannelStatus channelStatus = ChannelStatus.UNKNOW;

    public static WDManager getInstance() {
        return INSTANCE;
    }

    /** Logs the user in: the user and token are kept and the long link connects. */
    public void login(Context context, String userId, String token) {
        this.context = context.getApplicationContext();
        UserInfoUtils.updateUserId(this.context, userId);
        UserInfoUtils.updateToken(this.context, token);
        WDNativeManager.connect();
    }

    /** A new start of the app: the login held in memory is gone (UserInfoUtils keeps the user and token). */
    public void reset() {
        context = null;
        channelStatus = ChannelStatus.UNKNOW;
    }

    /** The logged-in user, null before login. */
    public String getCurrentUserId() {
        return context == null ? null : UserInfoUtils.getUserId(context);
    }

    public void addChannelStatusListener(OnIMChannelStatusListener listener) {
        channelStatusListeners.add(listener);
    }

    public void addSystemMessageListener(OnIMSystemMessageListener listener) {
        systemMessageListeners.add(listener);
    }

    /** A system message the push service delivered, as its JSON text. */
    public void dispatchSystemMessage(String json) {
        WDSystemMessage message = new WDSystemMessage.Builder(json).build();
        for (OnIMSystemMessageListener listener : systemMessageListeners) {
            listener.onSystemMessageReceived(message);
        }
    }

    /** A state of the long link the push service delivered. */
    public void dispatchChannelStatus(int status, long lastLoginedTs) {
        channelStatus = ChannelStatus.valueOf(status);
        for (OnIMChannelStatusListener listener : channelStatusListeners) {
            listener.onChannelStatus(channelStatus, lastLoginedTs);
        }
    }

    /** Online means logged in here with the long link connected; answered on the main thread. */
    public void getUserIsOnlineFromHttp(Long userId, String type, String appId, final ModuleCallBack<OnlineUserResponse> callBack) {
        final OnlineUserResponse response = new OnlineUserResponse();
        response.userId = userId;
        response.online = userId != null && String.valueOf(userId).equals(getCurrentUserId())
                && channelStatus == ChannelStatus.CONNECTED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(response);
            }
        });
    }
}
