package com.talriro.consult.kit;

/** The video-consult kit's entry point. */
public class WYVideoConsultMgr {
    private static final WYVideoConsultMgr INSTANCE = new WYVideoConsultMgr();
    private WYVideoKitConfig config;
    private VideoKitCallBack callBack;

    public static WYVideoConsultMgr getInstance() {
        return INSTANCE;
    }

    public void initialize(WYVideoKitConfig config) {
        this.config = config;
    }

    public void setCallBack(VideoKitCallBack callBack) {
        this.callBack = callBack;
    }
}
