package com.talriro.video.base.tool;

/** Settings of the video SDK shared by its parts: the app resource the user signs in from. */
public class WYAVInfoManager {
    private static final WYAVInfoManager INSTANCE = new WYAVInfoManager();
    private String appResource;

    public static WYAVInfoManager getInstance() {
        return INSTANCE;
    }

    public String getAppResource() {
        return appResource;
    }

    public void setAppResource(String appResource) {
        this.appResource = appResource;
    }
}
