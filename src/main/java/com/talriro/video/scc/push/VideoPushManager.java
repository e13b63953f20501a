/*
 * Turns each IM video notify into a call on the engine, picking the action by videoType and
 * casting the notify to its subclass. An invitation that the engine accepts with result 0 is also
 * passed to the receive delegate with the engine's current session. videoStatus answers from the
 * engine's idle flag and the session's chat type. Both public fields are objects that outside code
 * gets from the one instance.
 */
package com.talriro.video.scc.push;

import android.app.Application;

import com.talriro.video.base.jupiter.OnDispatchVideoNotifyListener;
import com.talriro.video.base.jupiter.VideoStatus;
import com.talriro.video.base.notify.VideoCloseNotify;
import com.talriro.video.base.notify.VideoNotify;
import com.talriro.video.base.notify.VideoPagePopNotify;
import com.talriro.video.base.notify.VideoRefuseNotify;
import com.talriro.video.base.notify.VideoSendMessageNotify;
import com.talriro.video.base.notify.VideoTransformModelNotify;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.WYAVChatMgr;
import com.talriro.video.scc.delegate.WYAVChatReceiveDelegate;
import com.talriro.video.scc.entity.WYAVChatType;

/**
 * The scc side of the IM video messages: an invitation rings here (and the app's receive delegate is
 * told), a close or refusal from the other side ends the call, messages and model switches go to
 * the call. It also tells whether a call is running (videoStatus).
 */
public class VideoPushManager {
    private static final VideoPushManager INSTANCE = new VideoPushManager();
    /**
     * Until it is set, an accepted invitation is only logged.
     */
    private WYAVChatReceiveDelegate mReceiveDelegate;

    public static VideoPushManager getInstance() {
        return INSTANCE;
    }

    public void setReceiveDelegate(WYAVChatReceiveDelegate receiveDelegate) {
        mReceiveDelegate = receiveDelegate;
    }

    private static WYAVChatMgr engine() {
        // WYAVChatEngine.getInstance must return a WYAVChatMgr, or every use here throws
        // ClassCastException.
        return (WYAVChatMgr) WYAVChatEngine.getInstance();
    }

    public OnDispatchVideoNotifyListener mOnDispatchVideoNotifyListener = new OnDispatchVideoNotifyListener() {
        @Override
        public void onReceiveVideoNotify(Application application, VideoNotify notify) {
            VideoLog.d("videoDebugInfo", "VideoPushManager ====> [videoType:" + notify.videoType + "][roomId:" + notify.roomId + "]");
            // The cast in each case trusts videoType, so a notify whose class does not match its
            // type throws.
            switch (notify.videoType) {
                case VideoNotify.TYPE_VIDEO_PAGE_POP:
                    // Any result other than 0 skips the delegate, and nothing is logged for it.
                    if (engine().receiveInvitation((VideoPagePopNotify) notify) == 0) {
                        if (mReceiveDelegate != null) {
                            // The session is read after receiveInvitation has returned.
                            mReceiveDelegate.didReceiveInvitation(engine().getmSession());
                        } else {
                            VideoLog.log("videoDebugInfo", "VideoPushManager ====> no receive delegate");
                        }
                    }
                    break;
                case VideoNotify.TYPE_VIDEO_CLOSE:
                    engine().onRemoteClose((VideoCloseNotify) notify);
                    break;
                case VideoNotify.TYPE_VIDEO_REFUSE:
                    engine().onRemoteRefuse((VideoRefuseNotify) notify);
                    break;
                case VideoNotify.TYPE_VIDEO_MESSAGE:
                    engine().onVideoMessage(((VideoSendMessageNotify) notify).msg);
                    break;
                case VideoNotify.TYPE_VIDEO_TRANSFORM:
                    engine().onTransformModel(((VideoTransformModelNotify) notify).model);
                    break;
                // Notify types not listed here are ignored.
                default:
                    break;
            }
        }
    };

    public VideoStatus videoStatus = new VideoStatus() {
        @Override
        public boolean getVideoStatus() {
            // isIdle is checked first, so getmSession is not reached while the engine is idle. For
            // example, during a voice call this gives false, getVoiceStatus gives true and
            // isVideoBusy gives true.
            return !engine().isIdle() && engine().getmSession().getChatType() == WYAVChatType.VIDEO;
        }

        @Override
        public boolean getVoiceStatus() {
            return !engine().isIdle() && engine().getmSession().getChatType() == WYAVChatType.AUDIO;
        }

        @Override
        public boolean isVideoBusy(String type) {
            // The type argument is ignored, so any call that is not idle counts as busy.
            return !engine().isIdle();
        }
    };
}
