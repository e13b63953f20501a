package com.talriro.jupiter.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriro.jupiter.client.WDManager;

/**
 * Receives what the push service sends by broadcast when it cannot reach the app through AIDL
 * (MsgPushManager.sendBroadcastMsgWhenAIDLFailed) and hands it to the app's IM client.
 */
public class WDPushBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(MsgPushManager.KEY_BROADCAST_MSG_TYPE, 0);
        String content = intent.getStringExtra(MsgPushManager.KEY_BROADCAST_MSG_CONTENT);
        if (type == MsgPushManager.MsgPushType.SYS_MSG.getVal()) {
            WDManager.getInstance().dispatchSystemMessage(content);
        } else if (type == MsgPushManager.MsgPushType.CHANNEL_STATUS.getVal()) {
            WDManager.getInstance().dispatchChannelStatus(
                    intent.getIntExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_STATUS, -1),
                    intent.getLongExtra(MsgPushManager.KEY_BROADCAST_CHANNEL_LASTLOGINEDTS, 0L));
        }
    }
}
