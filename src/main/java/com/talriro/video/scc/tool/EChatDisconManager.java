/*
 * Fans a single close-video event out to every registered listener through one shared instance.
 * Callers get the instance with getInstance and register listeners, and the code that sees the
 * disconnect calls notifyCloseVideoByEChat. That call runs each listener's closeVideoByEChat in
 * registration order over a copy of the listener list.
 */
package com.talriro.video.scc.tool;

import com.talriro.video.base.tool.VideoLog;

import java.util.ArrayList;
import java.util.List;

public class EChatDisconManager {
    private static final String TAG = "EChatDisconManager";
    private static EChatDisconManager instance = null;

    /**
     * Lazily creates the shared instance on first use; the second null check inside the lock stops
     * two racing threads from each building one.
     */
    public static EChatDisconManager getInstance() {
        if (instance == null) {
            synchronized (EChatDisconManager.class) {
                if (instance == null) {
                    instance = new EChatDisconManager();
                }
            }
        }
        return instance;
    }


    public interface IEChatDisconListener{
        /**
         * 直接关闭视频
         */
        void closeVideoByEChat();
    }

    private List<IEChatDisconListener> mListeners = new ArrayList<>();

    private EChatDisconManager() {
    }

    /**
     * Skips a listener that is already present, so registering twice still yields one callback per
     * notification.
     */
    public void registerEChatDisconListener(IEChatDisconListener disconListener) {
        if (!mListeners.contains(disconListener)) {
            mListeners.add(disconListener);
        }
    }

    public void unregisterEChatDisconListener(IEChatDisconListener disconListener) {
        mListeners.remove(disconListener);
    }


    public void notifyCloseVideoByEChat() {
        if (null == mListeners || mListeners.isEmpty()) {
            VideoLog.d(TAG, "CloseVideoByEChat -> no-listener");
            return;
        }

        // Iterates a copy so a listener may unregister itself, or others, from inside its callback
        // without disturbing the loop.
        List<IEChatDisconListener> listeners = new ArrayList<>(mListeners);
        for (IEChatDisconListener listener : listeners) {
            listener.closeVideoByEChat();
            VideoLog.d(TAG, "IEChatDisconListener:" + listener.getClass().getSimpleName() + "close video by echat");
        }

        VideoLog.d(TAG, "CloseVideoByEChat -> size:" + listeners.size() + "close video by echat");
    }

}
