package com.talriro.login;

/**
 * Keeps the partner login handed over by the doctor pages (plainest form; the video SDK's sign-in
 * with it is joined elsewhere).
 */
public class WYLoginManager {
    private static final WYLoginManager INSTANCE = new WYLoginManager();
    private UserData userData;

    private WYLoginManager() {
    }

    public static WYLoginManager getInstance() {
        return INSTANCE;
    }

    public boolean handleLogin(UserData user) {
        if (user == null || user.accessToken == null || user.accessToken.isEmpty()) {
            return false;
        }
        userData = user;
        return true;
    }

    public UserData getUserData() {
        return userData;
    }
}
