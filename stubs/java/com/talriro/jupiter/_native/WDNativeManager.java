/*
 * Stand-in for the jupiter IM client's native long link (com.talriro.jupiter._native.WDNativeManager),
 * outside code no registry serves; no IM server is reached. The push service's MsgPushManager registers
 * here; what the long link receives (a system message from the call server, a change of connection state)
 * goes to those listeners, as the native link does.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.constant.ChannelStatus;

public class WDNativeManager {
    private static OnChatMsgListener sMessageListener;
    private static OnSysMsgListener sSystemMessageListener;
    private static OnChannelStatusChangeListener sChannelStatusListener;
    private static boolean sConnected;
    private static long sLastLoginedTs;

    public static void registerMessageListener(OnChatMsgListener listener) {
        sMessageListener = listener;
    }

    public static void registerSystemMessageListener(OnSysMsgListener listener) {
        sSystemMessageListener = listener;
    }

    public static void registerChannelStatusListener(OnChannelStatusChangeListener listener) {
        sChannelStatusListener = listener;
        if (sConnected) {
            reportStatus();
        }
    }

    public static void unRegisterMessageListener() {
        sMessageListener = null;
    }

    public static void unRegisterSystemMessageListener() {
        sSystemMessageListener = null;
    }

    public static void unRegisterChannelStatusListener() {
        sChannelStatusListener = null;
    }

    /** The long link logs in with the current user. */
    public static void connect() {
        sConnected = true;
        sLastLoginedTs = System.currentTimeMillis();
        reportStatus();
    }

    /** The device's network changed: a connected link reconnects and says so again. */
    public static void onNetworkChange() {
        if (sConnected) {
            reportStatus();
        }
    }

    /** The long link received a system message, JSON {msgType, msgId, data}. */
    public static void receiveSystemMessage(String json) {
        OnSysMsgListener listener = sSystemMessageListener;
        if (listener != null) {
            listener.onSystemMessageReceived(json);
        }
    }

    private static void reportStatus() {
        OnChannelStatusChangeListener listener = sChannelStatusListener;
        if (listener != null) {
            listener.onChannelStatus((sConnected ? ChannelStatus.CONNECTED : ChannelStatus.DISCONNECTED).getVal(), sLastLoginedTs);
        }
    }
}
