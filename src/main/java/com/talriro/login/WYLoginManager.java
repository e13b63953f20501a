package com.talriro.login;

import android.app.Application;

import com.talriro.consult.kit.WYVideoConsultMgr;
import com.talriro.jupiter.client.WDManager;

/**
 * Keeps the partner login handed over by the doctor pages and logs the video kit's IM in with it
 * (the user and token are kept by the IM client, UserInfoUtils).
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
        Application app = WYVideoConsultMgr.getInstance().getApplication();
        if (app != null && user.userId != null && !user.userId.isEmpty()) {
            WDManager.getInstance().login(app, user.userId, user.accessToken);
        }
        return true;
    }

    public UserData getUserData() {
        return userData;
    }
}
