/*
 * Stand-in for the jupiter IM client's AIDL interface IWDChannelStatusListener, outside code no registry serves: the
 * app's listener that the push service calls across processes.
 */
package com.talriro.jupiter;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWDChannelStatusListener extends IInterface {
    void onChannelStatus(int status, long lastLoginedTs) throws RemoteException;
}
