/*
 * Relays system call-state changes to in-app listeners. The first getInstance(context) call builds
 * the single instance, and its constructor registers an inner PhoneStateListener with
 * TelephonyManager for call-state events. Each state change is mapped: IDLE calls systemPhoneEnd,
 * RINGING calls systemPhoneRing, and OFFHOOK calls systemPhoneStart, on a copy of the listener
 * list. Adding, removing and copying listeners all lock the list itself.
 */
package com.talriro.video.scc.tool;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talriro.video.base.tool.VideoLog;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateManager {
    private static final String TAG = "PhoneStateManager";
    private static PhoneStateManager instance = null;

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass, and nothing here stops the telephony registration.
     */
    public static PhoneStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneStateManager.class) {
                if (instance == null) {
                    instance = new PhoneStateManager(context);
                }
            }
        }
        return instance;
    }


    public interface IPhoneStateListener{
        /**
         * 开始呼叫
         */
        void systemPhoneStart();
        /**
         * 结束呼叫
         */
        void systemPhoneEnd();
        /**
         * 来电响铃
         */
        void systemPhoneRing();
    }

    private List<IPhoneStateListener> mListeners = new ArrayList<>();
    /**
     * Field initialisers run before the constructor body, so this object already exists when the
     * constructor hands it to listen().
     */
    private WYSccPhoneStateListener mPhoneStateListener = new WYSccPhoneStateListener();

    private PhoneStateManager(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void registerPhoneListener(IPhoneStateListener phoneListener) {
        // The contains check and the add share one lock, so two threads cannot both add the same
        // listener.
        synchronized (mListeners){
            if (!mListeners.contains(phoneListener)) {
                mListeners.add(phoneListener);
            }
        }
    }

    public void unregisterPhoneListener(IPhoneStateListener phoneListener) {
        synchronized (mListeners){
            mListeners.remove(phoneListener);
        }
    }

    private void notifySystemPhoneEnd() {
        // Quick exit when nobody listens. The actual copy is taken under the lock below.
        if (null == mListeners || mListeners.isEmpty()) {
            VideoLog.d(TAG, "SystemPhoneEnd -> no-listener");
            return;
        }

        List<IPhoneStateListener> listeners;
        // Copies under the lock and then calls the listeners outside it. Callbacks do not hold the
        // lock, so they may register or unregister listeners without the loop failing.
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (IPhoneStateListener listener : listeners) {
            listener.systemPhoneEnd();
        }
        VideoLog.d(TAG, "SystemPhoneEnd -> size:" + listeners.size() + "system phone call end");
    }

    private void notifySystemPhoneRing() {
        if (null == mListeners || mListeners.isEmpty()) {
            VideoLog.d(TAG, "SystemPhoneRing -> no-listener");
            return;
        }

        List<IPhoneStateListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (IPhoneStateListener listener : listeners) {
            listener.systemPhoneRing();
        }
        VideoLog.d(TAG, "SystemPhoneRing -> size:" + listeners.size() + "system phone call ring");
    }

    private void notifySystemPhoneStart() {
        if (null == mListeners || mListeners.isEmpty()) {
            VideoLog.d(TAG, "SystemPhoneStart -> no-listener");
            return;
        }

        List<IPhoneStateListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (IPhoneStateListener listener : listeners) {
            listener.systemPhoneStart();
        }
        VideoLog.d(TAG, "SystemPhoneStart -> size:" + listeners.size() + "system phone call start");
    }

    /**
     * An inner, non-static class, so it can reach the outer private notify methods. Call-state
     * values other than the three handled ones are ignored.
     */
    private class WYSccPhoneStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String callingNumber) {
            super.onCallStateChanged(state, callingNumber);
            switch (state) {
                // IDLE is reported as a call end no matter which state came before it.
                case TelephonyManager.CALL_STATE_IDLE:
                    notifySystemPhoneEnd();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    notifySystemPhoneRing();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    notifySystemPhoneStart();
                    break;
                default:
                    break;
            }
        }
    }
}
