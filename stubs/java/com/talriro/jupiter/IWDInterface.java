/*
 * Stand-in for the jupiter IM client's AIDL interface IWDInterface, outside code no registry serves: the
 * binder of the push service, through which the app registers its listeners. Stub is the service side.
 */
package com.talriro.jupiter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWDInterface extends IInterface {

    void registerChatMessageListener(IWDMessageListener listener) throws RemoteException;

    void registerSystemMessageListener(IWDSystemMessageListener listener) throws RemoteException;

    void registerChannelStatusListener(IWDChannelStatusListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IWDInterface {

        /** The interface behind a binder of this process (no proxy across processes here). */
        public static IWDInterface asInterface(IBinder binder) {
            return binder instanceof IWDInterface ? (IWDInterface) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
