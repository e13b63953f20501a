package com.talriro.consult.kit;

import android.app.Application;
import android.content.Intent;

import com.talriro.jupiter.core.WDService;
import com.talriro.kit_video.newui.WYSccMultiVideoLaunchActivity;
import com.talriro.kit_video.newui.WYSccVideoNewUILaunchActivity;
import com.talriro.kit_video.newui.voice.WYSccAudioNewLaunchActivity;
import com.talriro.video.scc.WYAVChatSession;
import com.talriro.video.scc.client.WDVideoConfig;
import com.talriro.video.scc.client.WDVideoManager;
import com.talriro.video.scc.delegate.WYAVChatReceiveDelegate;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVChatType;

/**
 * The video-consult kit's entry point: starts the video SDK with the kit's settings, connects the IM
 * push service, opens the launch screen of a call that comes in, and hands JavaScript calls for the
 * page that hosts the kit to the app (VideoKitCallBack).
 */
public class WYVideoConsultMgr {
    private static final WYVideoConsultMgr INSTANCE = new WYVideoConsultMgr();
    private WYVideoKitConfig config;
    private VideoKitCallBack callBack;

    public static WYVideoConsultMgr getInstance() {
        return INSTANCE;
    }

    public void initialize(WYVideoKitConfig config) {
        this.config = config;
        final Application app = config.application;
        WDVideoConfig videoConfig = new WDVideoConfig();
        videoConfig.app = app;
        videoConfig.appKey = config.appKey;
        videoConfig.resource = "android";
        videoConfig.logFlag = config.mode;
        WDVideoManager.getInstance().init(videoConfig);
        WDVideoManager.getInstance().registerAVChatReceiveListener(new WYAVChatReceiveDelegate() {
            @Override
            public void didReceiveInvitation(WYAVChatSession session) {
                Class<?> screen = session.getChatType() == WYAVChatType.AUDIO ? WYSccAudioNewLaunchActivity.class
                        : session.getRoomType() == WYAVChatRoomType.MULTI ? WYSccMultiVideoLaunchActivity.class
                        : WYSccVideoNewUILaunchActivity.class;
                Intent intent = new Intent(app, screen);
                intent.putExtra("key_video_status", "video_receive");
                intent.putExtra("key_video_first_start_status", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        });
        app.startService(new Intent(app, WDService.class));
    }

    public void setCallBack(VideoKitCallBack callBack) {
        this.callBack = callBack;
    }

    /** The application the kit runs in, null before initialize. */
    public Application getApplication() {
        return config == null ? null : config.application;
    }

    /** Calls jsMethod of the hosting page (through the app's callback) with the script callback. */
    public void callPage(String jsMethod, String callback) {
        if (callBack != null) {
            callBack.loadUrl(jsMethod, callback);
        }
    }
}
