package com.talriro.consult.kit;

import android.app.Application;

/** The settings the video-consult kit starts with. */
public class WYVideoKitConfig {
    public Application application;
    public boolean mode;
    public String appId;
    public String appKey;
    public String appSecret;
    public String imServiceKey;
    public String version;
}
