/* Stand-in for OPPO's ColorOS push SDK (com.coloros.mcssdk), which no registry serves: a callback that ignores results. */
package com.coloros.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
    }
}
