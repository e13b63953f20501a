/* Stand-in for OPPO's ColorOS push SDK (com.coloros.mcssdk), which no registry serves: the results of commands. */
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
