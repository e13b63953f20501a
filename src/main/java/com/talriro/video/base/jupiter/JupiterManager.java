/*
 * Receives system messages from the WDManager IM client, turns those that carry video-chat
 * commands into typed VideoNotify objects, and hands each one to listeners registered per
 * provider. registerListener must run first: it stores the Application passed to listeners and
 * hooks the channel-status and system-message callbacks. Incoming content flows from handleMessage
 * through JupiterMessageContent to createVideoNotify, which picks a notify class by numeric type,
 * parses it, reports tracked types and dispatches it. The listener map is the shared state and is
 * guarded by synchronizing on the map itself. The last channel status is cached for
 * getChannelStatusValue.
 */
package com.talriro.video.base.jupiter;

import android.app.Application;
import android.text.TextUtils;

import com.talriro.jupiter.callback.OnIMChannelStatusListener;
import com.talriro.jupiter.callback.OnIMSystemMessageListener;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.client.WDSystemMessage;
import com.talriro.jupiter.constant.ChannelStatus;
import com.talriro.video.base.notify.VideoCloseNotify;
import com.talriro.video.base.notify.VideoEntryNotify;
import com.talriro.video.base.notify.VideoInfoNotify;
import com.talriro.video.base.notify.VideoNotify;
import com.talriro.video.base.notify.VideoOpsNotify;
import com.talriro.video.base.notify.VideoPagePopNotify;
import com.talriro.video.base.notify.VideoRefuseNotify;
import com.talriro.video.base.notify.VideoSendMessageNotify;
import com.talriro.video.base.notify.VideoTransformModelNotify;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.base.tracker.VideoTracker;
import com.talriro.video.base.tracker.jupiterTracker.IJupiterTrackManager;
import com.talriro.video.base.tracker.jupiterTracker.JupiterEventTagDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An enum with one constant, so INSTANCE is the single manager; getInstance just returns it.
 */
public enum JupiterManager {

    INSTANCE;
    private static final String TAG = "JupiterManager";
    public static String TYPE_TB = "tb";
    public static String TYPE_SCC = "scc";
    public static String TYPE_TX = "tx";

    public static JupiterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until registerListener runs; passed unchanged to every listener on dispatch.
     */
    private Application mApplication;
    /**
     * Latest status from the channel callback; null until the first callback arrives.
     */
    private ChannelStatus mChannelStatus;

    /**
     * One listener per provider key: registering again under the same provider replaces the
     * previous one.
     */
    private HashMap<String, OnDispatchVideoNotifyListener> mSystemMessageListeners = new HashMap<>();

    /**
     * The Application is stored before the callbacks are hooked, so any message dispatched
     * afterwards has it available.
     */
    public void registerListener(Application application) {
        VideoLog.d("videoDebugInfo", "registerListener enter...");
        this.mApplication = application;
        registerChannelStatusListener();
        registerSystemMessageListener();
    }


    //  监听渠道状态变化
    private void registerChannelStatusListener() {
        // The callback only records the status; nothing else in this class reacts to status
        // changes.
        WDManager.getInstance().addChannelStatusListener(new OnIMChannelStatusListener() {
            @Override
            public void onChannelStatus(ChannelStatus channelStatus, long l) {
                VideoLog.d(TAG, "jupiter received channel status ====> " + channelStatus.getVal());
                mChannelStatus = channelStatus;
            }
        });
    }

    //  监听系统消息接受
    private void registerSystemMessageListener() {
        WDManager.getInstance().addSystemMessageListener(new OnIMSystemMessageListener() {
            @Override
            public void onSystemMessageReceived(WDSystemMessage message) {
                // Null messages are dropped here. The logging sits in its own try so a failure
                // while reading the type for the log still lets handleMessage run.
                if (message == null) {
                    return;
                }
                try {
                    VideoLog.log(TAG, "onSystemMessageReceived =======>" + message.getSystemMsgType().getValue());
                    VideoLog.d(TAG, "jupiter received system message content ====> " + message.getContent());
                    VideoLog.d(TAG, "jupiter received system message type ====> " + message.getSystemMsgType().getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleMessage(message);
            }
        });
    }

    //  处理消息
    private void handleMessage(WDSystemMessage message) {
        VideoLog.d(TAG, "handleMessage ===> [message.type : " + (message == null ? "message 为 空" : message.getSystemMsgType().getValue()) + "]");
        // Only messages that JupiterUtil.isVideoMessage accepts go on; others are ignored
        // silently.
        if (JupiterUtil.isVideoMessage(message)) {
            //  处理视频聊天消息
            handleVideoMessage(message);
        }
    }

    /**
     * 处理视频聊天消息类型
     */
    private void handleVideoMessage(WDSystemMessage message) {
        // Null when the content is empty or not valid JSON, in which case nothing is monitored or
        // dispatched.
        JupiterMessageContent messageContent = JupiterMessageContent.getInstance(message.getContent());
        if (messageContent == null) {
            VideoLog.log(TAG, "handleVideoMessage " + " [messageContent 为空] ");
            return;
        }

        // The monitor event is sent before the notify is built, so it is recorded even if
        // createVideoNotify later rejects the type or payload.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("messageType", messageContent.getMsgType());
        paramsMap.put("data", messageContent.getMsg());
        VideoTracker.getInstance().monitor("video_echat_handlemessage", paramsMap);

        createVideoNotify(messageContent.getMsgType(), messageContent.getMsg());
    }

    /**
     * 处理离线消息
     */
    private void handleOfflineSysMessage(WDSystemMessage message) {
        try {
            JupiterMessageContent messageContent = JupiterMessageContent.getInstance(message.getContent());
            if (messageContent == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject(messageContent.getMsg());
            JSONArray msgContent = jsonObject.getJSONArray("list");
            for (int i = 0; i < msgContent.length(); i++) {
                JSONObject msgItem = msgContent.getJSONObject(i);
                if (msgItem != null) {
                    int type = msgItem.optInt("syncMsgType");
                    // Only syncMsgType values from 7000 to 7999 are treated as video chat, e.g.
                    // 7101 passes, 8000 does not.
                    if (type >= 7000 && type < 8000) {
                        //  视频聊天消息范围
                        VideoLog.d("videoDebugInfo", "离线消息，type is " + type + ", content is " + msgItem.toString());
                        isOfflineMessageTimeout(type, msgItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断离线消息是否在有效时长内
     */
    public void isOfflineMessageTimeout(int type, JSONObject msgContentObject) {
        if (msgContentObject == null) {
            return;
        }
        long ts = msgContentObject.optLong("ts", System.currentTimeMillis());
        long currentTs = msgContentObject.optLong("currTs", System.currentTimeMillis());
        long diff = currentTs - ts;
        //  1 分钟时效
        long maxTime = 60 * 1000L;
        if (diff <= maxTime) {
            // The whole item JSON is used as the notify payload, so the notify parses its fields
            // from the list item itself.
            createVideoNotify(type, msgContentObject.toString());
        }
    }

    /**
     * Parses message as JSON before choosing a class, so invalid JSON is caught and logged for
     * every type. Empty messages and unknown type codes produce no notify and are only logged.
     */
    private void createVideoNotify(int msgType, String message) {
        VideoLog.log(TAG, "createVideoNotify msgType=======>" + msgType);
        VideoLog.d(TAG, "JupiterManager--createVideoNotify ====> ");
        VideoLog.d(TAG, "msgType ====> " + msgType);
        VideoLog.d(TAG, "message ====> " + message);
        if (TextUtils.isEmpty(message)) {
            VideoLog.log(TAG, "createVideoNotify message ====> 为空");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            VideoNotify videoNotify = null;
            // Each type code maps to one notify class and a matching videoType. Only 7100 also
            // passes the raw message to its constructor.
            switch (msgType) {
                //  弹出视频页面
                case 7100:
                    videoNotify = new VideoPagePopNotify(message);
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_PAGE_POP;
                    break;
                //  视频聊天：加入会议
                case 7101:
                    videoNotify = new VideoEntryNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_ENTRY;
                    break;
                //  视频聊天：操作邀请与接受
                case 7102:
                    videoNotify = new VideoOpsNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_OPS;
                    break;
                //  视频聊天：关闭视频会议
                case 7103:
                    videoNotify = new VideoCloseNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_CLOSE;
                    break;
                //  视频聊天：拒绝视频会议
                case 7104:
                    videoNotify = new VideoRefuseNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_REFUSE;
                    break;
                //  视频聊天：发送消息
                case 7501:
                    videoNotify = new VideoSendMessageNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_MESSAGE;
                    break;
                //  视频信息
                case 7301:
                    videoNotify = new VideoInfoNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_INFO;
                    break;
                //  切换模式
                case 7601:
                    videoNotify = new VideoTransformModelNotify();
                    videoNotify.videoType = VideoNotify.TYPE_VIDEO_TRANSFORM;
                    break;
                default:
                    break;
            }
            if (videoNotify != null) {
                VideoLog.e(TAG, "createVideoNotify ====> [videoNotify ：" + videoNotify.toString() + "]");
                // Parsing comes before reportFlows and dispatchSystemMessage because both read the
                // notify's fields, such as roomId, rid and provider.
                videoNotify.parseJSONObject(jsonObject);
                reportFlows(videoNotify);
                dispatchSystemMessage(videoNotify);
            } else {
                VideoLog.log(TAG, "createVideoNotify ====> [videoNotify ：为空]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            VideoLog.log(TAG, "createVideoNotify ====> [message 解析异常：" + e.getMessage() + "]");
        }
    }


    /**
     * Listeners run while the map lock is held, so other threads that add or remove listeners wait
     * until dispatch finishes. The list being iterated is a fresh copy, so a listener that changes
     * the map on this thread does not disturb the loop.
     */
    private void dispatchSystemMessage(VideoNotify videoNotify) {
        VideoLog.d("videoDebugInfo", "dispatchSystemMessage ===> [videoNotify : " + (videoNotify == null ? "为空" : videoNotify.toString()) + "]");
        synchronized (mSystemMessageListeners) {
            VideoLog.d(TAG, "JupiterManager --- VideoNotify =====> " + videoNotify);
            if (videoNotify == null) {
                VideoLog.log(TAG, "JupiterManager --- VideoNotify =====> 为空");
                return;
            }
            // An empty provider on the notify selects every registered listener; a non-empty one
            // selects only the listener under that key.
            List<OnDispatchVideoNotifyListener> listeners = listSystemMessageListener(videoNotify.provider);
            // listSystemMessageListener never returns null, so in practice this branch fires only
            // for an empty list, e.g. a provider with no registered listener.
            if (listeners == null || listeners.size() <= 0) {
                VideoLog.log(TAG, "dispatchSystemMessage ====> OnDispatchVideoNotifyListener of " + videoNotify.provider + " ===> no listener");
                return;
            }
            VideoLog.d(TAG, "JupiterManager --- listener size =====> " + listeners.size());
            Iterator<OnDispatchVideoNotifyListener> it = listeners.iterator();
            while (it.hasNext()) {
                OnDispatchVideoNotifyListener listener = it.next();
                VideoLog.d(TAG, "dispatchSystemMessage =====> [listener name : " + listener.getClass().getName() + "]");
                listener.onReceiveVideoNotify(mApplication, videoNotify);
            }
        }
    }

    /**
     * 添加视频消息监听
     */
    public void addSystemMessageListener(String provider, OnDispatchVideoNotifyListener listener) {
        synchronized (mSystemMessageListeners) {
            if (!TextUtils.isEmpty(provider)) {
                if (listener != null) {
                    mSystemMessageListeners.put(provider, listener);
                }
            }
        }
    }

    /**
     * 移除监听
     */
    public void removeSystemMessageListener(String provider) {
        VideoLog.log(TAG, "removeSystemMessageListener ====> ");
        synchronized (mSystemMessageListeners) {
            if (!TextUtils.isEmpty(provider)) {
                if (mSystemMessageListeners.containsKey(provider)) {
                    mSystemMessageListeners.remove(provider);
                }
            }
        }
    }

    /**
     * 移除所有监听
     */
    public void removeAllSystemMessageListener() {
        VideoLog.log(TAG, "removeAllSystemMessageListener ====> ");
        synchronized (mSystemMessageListeners) {
            mSystemMessageListeners.clear();
        }
    }

    /**
     * Returns null for an empty or unregistered provider. It takes no lock itself.
     */
    private OnDispatchVideoNotifyListener getSystemMessageListener(String provider) {
        OnDispatchVideoNotifyListener listener = null;
        if (!TextUtils.isEmpty(provider)) {
            if (mSystemMessageListeners.containsKey(provider)) {
                listener = mSystemMessageListeners.get(provider);
            }
        }
        return listener;
    }

    /**
     * Always returns a new list. With "tb" and "tx" registered, provider "tb" gives one listener,
     * "scc" gives none, and an empty provider gives both. Called only from dispatchSystemMessage,
     * under the map lock.
     */
    private List<OnDispatchVideoNotifyListener> listSystemMessageListener(String provider) {
        List<OnDispatchVideoNotifyListener> list = new ArrayList<>();
        if (!TextUtils.isEmpty(provider)) {
            if (mSystemMessageListeners.containsKey(provider)) {
                list.add(mSystemMessageListeners.get(provider));
            }
        } else if (TextUtils.isEmpty(provider)) {
            Set<Map.Entry<String, OnDispatchVideoNotifyListener>> sets = mSystemMessageListeners.entrySet();
            Iterator iterator = sets.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                Map.Entry<String, OnDispatchVideoNotifyListener> it = (Map.Entry<String, OnDispatchVideoNotifyListener>) obj;
                list.add(it.getValue());
            }
        }

        VideoLog.d(TAG, "listSystemMessageListener ===> [list.size : " + list.size() + "]");
        return list;
    }

    /**
     * Only ENTRY, OPS, CLOSE and REFUSE are tracked; other types pass through untracked. Every tag
     * carries roomId and the current user id. The casts to VideoEntryNotify and VideoRefuseNotify
     * hold because createVideoNotify sets those videoType values only together with those classes.
     */
    private void reportFlows(VideoNotify videoNotify) {
        switch (videoNotify.videoType) {
            case VideoNotify.TYPE_VIDEO_ENTRY:
                IJupiterTrackManager.getInstance().receiveEnterMeetingCMD(
                        new JupiterEventTagDO(videoNotify.roomId, ((VideoEntryNotify) videoNotify).model, WDVideoHandlerManager.getInstance().getCurrentUserId()), videoNotify.rid);
                break;
            case VideoNotify.TYPE_VIDEO_OPS: {
                IJupiterTrackManager.getInstance().receiveCloseInvitationView(
                        new JupiterEventTagDO(videoNotify.roomId, "", WDVideoHandlerManager.getInstance().getCurrentUserId()), videoNotify.rid);
            }
            break;
            case VideoNotify.TYPE_VIDEO_CLOSE: {
                IJupiterTrackManager.getInstance().receiveCloseMeetingCMD(
                        new JupiterEventTagDO(videoNotify.roomId, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), videoNotify.rid);
            }
            break;
            case VideoNotify.TYPE_VIDEO_REFUSE: {
                IJupiterTrackManager.getInstance().receiveRejectCMD(
                        new JupiterEventTagDO(videoNotify.roomId, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), videoNotify.rid, ((VideoRefuseNotify) videoNotify).jid);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Before the first channel callback this reports ChannelStatus.UNKNOW's value.
     */
    public int getChannelStatusValue() {
        if (mChannelStatus == null) {
            return ChannelStatus.UNKNOW.getVal();
        } else {
            return mChannelStatus.getVal();
        }
    }
}
