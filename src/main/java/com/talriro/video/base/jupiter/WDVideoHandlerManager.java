/*
 * Acts as the single entry point from video call code to the IM SDK's call manager. Each call
 * operation takes an entity object, turns it into a JSON string with Gson, and hands that string
 * to the matching WDCallManager method. Most operations come in pairs: one reports its outcome
 * through a WDCallBack, and the other returns the SDK's JSONObject directly. Room-id joins pass
 * the number through without any JSON step. The current user id and the online lookup go to
 * WDManager instead. The class keeps no call state; its only shared state is the lazily created
 * instance.
 */
package com.talriro.video.base.jupiter;

import com.google.gson.Gson;
import com.talriro.jupiter.WYIMSDK;
import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.callback.WDCallBack;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.jupiter.client.WDManager;
import com.talriro.jupiter.response.OnlineUserResponse;
import com.talriro.video.base.entity.AcceptCallDO;
import com.talriro.video.base.entity.AudioVideoTransformDO;
import com.talriro.video.base.entity.CallDO;
import com.talriro.video.base.entity.CallInfoDO;
import com.talriro.video.base.entity.CallMessageDO;
import com.talriro.video.base.entity.EndCallDO;
import com.talriro.video.base.entity.EnterCallDO;
import com.talriro.video.base.entity.GroupCallDO;
import com.talriro.video.base.entity.HalfwayInvitationDO;
import com.talriro.video.base.entity.RejectCallDO;
import com.talriro.video.base.entity.VideoMemStatusDO;
import com.talriro.video.base.tool.VideoLog;

import java.util.Objects;

import org.json.JSONObject;

public class WDVideoHandlerManager {
    private static final String TAG = "WDVideoHandlerManager";
    /**
     * Holds the one instance, and stays null until getInstance first runs.
     */
    private static WDVideoHandlerManager sManager = null;

    /**
     * Builds the instance on the first call and returns the same one afterwards. The second null
     * check inside the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static WDVideoHandlerManager getInstance() {
        if (sManager == null) {
            synchronized (WDVideoHandlerManager.class) {
                if (sManager == null) {
                    sManager = new WDVideoHandlerManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Private, so instances only come from getInstance.
     */
    private WDVideoHandlerManager() {
    }


    /**
     * Serialises any entity with a new Gson. A null argument throws NullPointerException with the
     * given message before any SDK call, so every entity-based method below fails at once on null
     * input.
     */
    private <T> String toJson(T obj) {
        Objects.requireNonNull(obj, "input param obj is null");
        return new Gson().toJson(obj);
    }

    /**
     * Reads the id from the SDK's manager and logs it under the videoDebugInfo tag before
     * returning it unchanged.
     */
    public String getCurrentUserId() {
        String currentUserId = WYIMSDK.getWDManager().getCurrentUserId();
        VideoLog.d("videoDebugInfo", "getCurrentUserId =====> [currentUserId:" + currentUserId + "]");
        return currentUserId;
    }

    /**
     * The callback form, where the outcome arrives through callBack. The overload below returns
     * the SDK's JSONObject to the caller instead.
     */
    public void createCall(CallDO callDO, WDCallBack callBack) {
        String jsonStr = toJson(callDO);
        WDCallManager.getInstance().createCall(jsonStr, callBack);
    }

    public JSONObject createCall(CallDO callDO) {
        String jsonStr = toJson(callDO);
        return WDCallManager.getInstance().createCall(jsonStr);
    }

    public void endCall(EndCallDO endCallDO, WDCallBack callBack) {
        String jsonStr = toJson(endCallDO);
        WDCallManager.getInstance().endCall(jsonStr, callBack);
    }

    public JSONObject endCall(EndCallDO endCallDO) {
        String jsonStr = toJson(endCallDO);
        return WDCallManager.getInstance().endCall(jsonStr);
    }

    public void acceptCall(AcceptCallDO acceptCallDO, WDCallBack callBack) {
        String jsonStr = toJson(acceptCallDO);
        WDCallManager.getInstance().acceptCall(jsonStr, callBack);
    }

    public JSONObject acceptCall(AcceptCallDO acceptCallDO) {
        String jsonStr = toJson(acceptCallDO);
        return WDCallManager.getInstance().acceptCall(jsonStr);
    }

    public void createGroupCall(GroupCallDO groupCallDO, WDCallBack callBack) {
        String jsonStr = toJson(groupCallDO);
        WDCallManager.getInstance().createGroupCall(jsonStr, callBack);
    }

    public JSONObject createGroupCall(GroupCallDO groupCallDO) {
        String jsonStr = toJson(groupCallDO);
        return WDCallManager.getInstance().createGroupCall(jsonStr);
    }

    public void createHalfwayInvitation(HalfwayInvitationDO halfwayInvitationDO, WDCallBack callBack) {
        String jsonStr = toJson(halfwayInvitationDO);
        WDCallManager.getInstance().createGroupCall(jsonStr, callBack);
    }

    public void videoMemberStatusNotice(VideoMemStatusDO videoMemStatusDO, WDCallBack callBack) {
        String jsonStr = toJson(videoMemStatusDO);
        WDCallManager.getInstance().videoMemberStatusNotice(jsonStr, callBack);
    }

    public void joinCall(EnterCallDO enterCallDO, WDCallBack callBack) {
        String jsonStr = toJson(enterCallDO);
        WDCallManager.getInstance().joinCall(jsonStr, callBack);
    }

    public JSONObject joinCall(EnterCallDO enterCallDO) {
        String jsonStr = toJson(enterCallDO);
        return WDCallManager.getInstance().joinCall(jsonStr);
    }

    /**
     * Takes the room id as a primitive and passes it straight through with no serialisation, so
     * there is no null check here.
     */
    public void joinCallByRoomId(long roomId, WDCallBack callBack) {
        WDCallManager.getInstance().joinCallByRoomId(roomId, callBack);
    }

    public JSONObject joinCallByRoomId(long roomId) {
        // The returning variant maps to joinCallByRoomIdSync rather than to an overload of
        // joinCallByRoomId.
        return WDCallManager.getInstance().joinCallByRoomIdSync(roomId);
    }

    public void getCallInfo(CallInfoDO callInfoDO, WDCallBack callBack) {
        String jsonStr = toJson(callInfoDO);
        WDCallManager.getInstance().getCallInfo(jsonStr, callBack);
    }

    public JSONObject getCallInfo(CallInfoDO callInfoDO) {
        String jsonStr = toJson(callInfoDO);
        return WDCallManager.getInstance().getCallInfo(jsonStr);
    }

    public void rejectCall(RejectCallDO rejectCallDO, WDCallBack callBack) {
        String jsonStr = toJson(rejectCallDO);
        WDCallManager.getInstance().rejectCall(jsonStr, callBack);
    }

    /**
     * Goes to WDManager's HTTP lookup instead of WDCallManager, and the answer comes back typed as
     * OnlineUserResponse through callback.
     */
    public void getUserIsOnline(Long userId,
                                String type,
                                String appId,
                                ModuleCallBack<OnlineUserResponse> callback) {
        WDManager.getInstance().getUserIsOnlineFromHttp(userId, type, appId, callback);
    }

    public void sendCallMessage(CallMessageDO cmd, WDCallBack callBack) {
        String jsonStr = toJson(cmd);
        WDCallManager.getInstance().videoNetStatusNotice(jsonStr, callBack);
    }

    public void audioVideoTransform(AudioVideoTransformDO audioVideoTransformDO, WDCallBack callBack) {
        String jsonStr = toJson(audioVideoTransformDO);
        WDCallManager.getInstance().audioVideoTransform(jsonStr, callBack);
    }
}
