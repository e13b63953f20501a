/*
 * Stand-in for the entry of the jupiter IM SDK (com.talriro.jupiter.WYIMSDK), outside code no registry
 * serves: it hands out the IM client's connection manager.
 */
package com.talriro.jupiter;

import com.talriro.jupiter.client.WDManager;

public class WYIMSDK {
    public static WDManager getWDManager() {
        return WDManager.getInstance();
    }
}
