/*
 * Stand-in for the jupiter IM client's binder implementation (com.talriro.jupiter.core.WDInterfaceStub),
 * outside code no registry serves: it hands the app's listeners to the push service's MsgPushManager.
 */
package com.talriro.jupiter.core;

import com.talriro.jupiter.IWDChannelStatusListener;
import com.talriro.jupiter.IWDInterface;
import com.talriro.jupiter.IWDMessageListener;
import com.talriro.jupiter.IWDSystemMessageListener;

public class WDInterfaceStub extends IWDInterface.Stub {
    private final MsgPushManager msgPushManager;

    public WDInterfaceStub(MsgPushManager msgPushManager) {
        this.msgPushManager = msgPushManager;
    }

    @Override
    public void registerChatMessageListener(IWDMessageListener listener) {
        msgPushManager.registerChatMessageListener(listener);
    }

    @Override
    public void registerSystemMessageListener(IWDSystemMessageListener listener) {
        msgPushManager.registerSystemMessageListener(listener);
    }

    @Override
    public void registerChannelStatusListener(IWDChannelStatusListener listener) {
        msgPushManager.registerChannelStatusListener(listener);
    }
}
