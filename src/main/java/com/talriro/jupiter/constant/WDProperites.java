package com.talriro.jupiter.constant;

import android.app.Application;

/** Process-wide settings of the IM client: the application it runs in. */
public class WDProperites {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
