/*
 * Stand-in for the jupiter IM client's AIDL interface IWDMessageListener, outside code no registry serves: the
 * app's listener that the push service calls across processes.
 */
package com.talriro.jupiter;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWDMessageListener extends IInterface {
    void onMessageReceived(String msg) throws RemoteException;
}
