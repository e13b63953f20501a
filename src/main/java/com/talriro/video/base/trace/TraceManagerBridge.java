/*
 * Relays call, room, engine, audio/video and connection trace events from one shared object to a
 * replaceable TraceDeltegate receiver. Callers get the process-wide instance from getInstance,
 * install a receiver with setTraceDelegate, and then call the event methods. Each event method
 * writes a debug log line under TAG, reads the current receiver, and passes its arguments through
 * unchanged; with no receiver installed the event is logged and dropped. testUploadTraceData
 * builds a fixed sample TraceEntity and sends it down the same uploadTraceData path, so it shows
 * whether a receiver is attached.
 */
package com.talriro.video.base.trace;

import android.util.Log;

import com.talriro.video.base.trace.db.TraceEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the same interface it forwards to, so the bridge can stand in wherever a
 * TraceDeltegate is expected while the real receiver is swapped behind it; its only per-instance
 * state is that one receiver reference.
 */
public class TraceManagerBridge implements TraceDeltegate {

    /**
     * Log tag shared by every log call in this class, so all relay activity can be filtered under
     * one name.
     */
    public static final String TAG = "TraceManagerBridge";
    /**
     * Holds the lazily created shared instance; it stays null until the first getInstance call.
     */
    public static TraceManagerBridge tInstance = null;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building their own instance.
     */
    public static TraceManagerBridge getInstance() {
        if (tInstance == null) {
            synchronized (TraceManagerBridge.class) {
                if (tInstance == null) {
                    tInstance = new TraceManagerBridge();
                }
            }
        }
        return tInstance;
    }

    /**
     * Current receiver of forwarded events; null means events are only logged. Events sent before
     * a receiver is set are not stored, so they are never replayed to a receiver installed later.
     */
    private TraceDeltegate mTrace;

    /**
     * Replaces any earlier receiver outright and accepts null to detach. The log shows the
     * receiver's simple class name, or a fixed placeholder text when null is passed.
     */
    public void setTraceDelegate(TraceDeltegate delegate) {
        Log.d(TAG, "setDelegate ===> [delegate:" + (delegate != null ? delegate.getClass().getSimpleName() : "为空") + "]");
        this.mTrace = delegate;
    }

    /**
     * Builds a sample entity from fixed placeholder strings; only duration varies, holding the
     * wall-clock time in milliseconds at the moment of the call.
     */
    private TraceEntity getTestTraceData() {
        TraceEntity entity = new TraceEntity();

        entity.bizId = "bizId";
        entity.bizName = "bizName";
        entity.code = "0";
        entity.flag = "0";
        entity.duration = System.currentTimeMillis();
        entity.error = 0;
        entity.inputParam = "inputParam";
        entity.outputParam = "xxxxxxx";
        entity.message = "message";
        entity.operateName = "methodName";

        // The tags field receives this object serialized as a JSON string with two keys, orderId
        // and roomId, each mapped to a fixed literal.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId","bizId");
            jsonObject.put("roomId","roomId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        entity.tags = jsonObject.toString();
        return entity;
    }

    /**
     * Goes through uploadTraceData rather than straight to the receiver, so the sample is logged
     * and then dropped when no receiver is set.
     */
    public void testUploadTraceData() {
        Log.d(TAG, "testUploadTraceData");
        uploadTraceData(getTestTraceData());
    }

    @Override
    public void uploadTraceData(TraceEntity entity) {
        // entity.toString() runs before the receiver check, so passing a null entity throws
        // NullPointerException even when no receiver is installed.
        Log.d(TAG, "uploadTraceData() " + entity.toString());
        // Copying the field into a local means the null check and the forwarded call use the same
        // reference; if another thread clears the receiver between them, the event still reaches
        // the receiver that was checked instead of failing on null. The same pattern is repeated
        // in every event method below.
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.uploadTraceData(entity);
    }

    @Override
    public void createCall_onVideo(String orderId, String bizType, String subBizType) {
        Log.d(TAG, "createCall_onVideo() orderId:" + orderId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.createCall_onVideo(orderId, bizType, subBizType);
    }

    @Override
    public void createCall_fail(String orderId, String bizType, String subBizType, String errorMsg) {
        Log.d(TAG, "createCall_fail() orderId:" + orderId + " bizType:" + bizType + " subBizType:" + subBizType + " ext:" + errorMsg);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.createCall_fail(orderId, bizType, subBizType, errorMsg);
    }

    @Override
    public void createCall_suc(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "createCall_suc() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.createCall_suc(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void receiveInvitation_tel(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "receiveInvitation_tel() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveInvitation_tel(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void receiveInvitation_onVideo(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "receiveInvitation_onVideo() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveInvitation_onVideo(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void receiveInvitation_suc(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "receiveInvitation_suc() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveInvitation_suc(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void cancelInvitation(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "cancelInvitation() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.cancelInvitation(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void timeOutCancel(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "timeOutCancel() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.timeOutCancel(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void refuseInvitation(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "refuseInvitation() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.refuseInvitation(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void timeOutRefuse(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "timeOutRefuse() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.timeOutRefuse(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void receiveCloseInvitation(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "receiveCloseInvitation() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveCloseInvitation(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void acceptCall_error(String orderId, long roomId, String bizType, String subBizType, String error) {
        Log.d(TAG, "acceptCall_error() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.acceptCall_error(orderId, roomId, bizType, subBizType, error);
    }

    @Override
    public void acceptCall_suc(String orderId, long roomId, String bizType, String subBizType) {
        Log.d(TAG, "acceptCall_suc() orderId:" + orderId + " roomId:" + roomId + " bizType:" + bizType + " subBizType:" + subBizType);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.acceptCall_suc(orderId, roomId, bizType, subBizType);
    }

    @Override
    public void receiveEnterVideo(long roomId, String ext) {
        Log.d(TAG, "receiveEnterVideo() roomId: " + roomId + " ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveEnterVideo(roomId, ext);
    }

    @Override
    public void onVideoTimeOut() {
        Log.d(TAG, "onVideoTimeOut() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onVideoTimeOut();
    }

    @Override
    public void receiveCloseVideo(String ext) {
        Log.d(TAG, "receiveCloseVideo() ext :" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.receiveCloseVideo(ext);
    }

    @Override
    public void endCall(String ext) {
        Log.d(TAG, "endCall() ext :" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.endCall(ext);
    }

    @Override
    public void createEngine_error(String error) {
        Log.d(TAG, "createEngine_error() ext :" + error);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.createEngine_error(error);
    }

    @Override
    public void createEngine_suc() {
        Log.d(TAG, "createEngine_suc() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.createEngine_suc();
    }

    @Override
    public void joinRoom_error(String error) {
        Log.d(TAG, "joinRoom_error() ext :" + error);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.joinRoom_error(error);
    }

    @Override
    public void joinRoom_suc() {
        Log.d(TAG, "joinRoom_suc() " + " ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.joinRoom_suc();
    }

    @Override
    public void onJoinRoom_error(String error) {
        Log.d(TAG, "onJoinRoom_error() ext :" + error);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onJoinRoom_error(error);
    }

    @Override
    public void onJoinRoom_suc() {
        Log.d(TAG, "onJoinRoom_suc() " + " ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onJoinRoom_suc();
    }

    @Override
    public void onUserJoin() {
        Log.d(TAG, "onUserJoin() " + " ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserJoin();
    }

    @Override
    public void startVideo(int addCanvasRes, int startRes, String ext) {
        Log.d(TAG, "startVideo() addCanvasRes:" + addCanvasRes + " startVideoRes:" + startRes + " ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.startVideo(addCanvasRes, startRes, ext);
    }

    @Override
    public void stopVideo(int stopVideoRes, int removeCanvasRes, String ext) {
        Log.d(TAG, "stopVideo() stopVideoRes:" + stopVideoRes + " removeCanvasRes:" + removeCanvasRes + " ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.stopVideo(stopVideoRes, removeCanvasRes, ext);
    }

    @Override
    public void startAudio(int res, String ext) {
        Log.d(TAG, "startAudio() startAudioRes:" + res + " ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.startAudio(res, ext);
    }

    @Override
    public void stopAudio(int stopRes, String ext) {
        Log.d(TAG, "stopAudio() stopAudioRes:" + stopRes + " ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.stopAudio(stopRes, ext);
    }

    @Override
    public void onUserVideoStart(int addCanvasRes, int subscribeRes) {
        Log.d(TAG, "onUserVideoStart() addCanvasRes:" + addCanvasRes + " subScribeRes:" + subscribeRes);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserVideoStart(addCanvasRes, subscribeRes);
    }

    @Override
    public void onUserFirstVideoFrame(String ext) {
        Log.d(TAG, "onUserFirstVideoFrame() ext:" + ext);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserFirstVideoFrame(ext);
    }

    @Override
    public void onUserAudioStart() {
        Log.d(TAG, "onUserAudioStart() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserAudioStart();
    }

    @Override
    public void switchCamera(boolean front) {
        Log.d(TAG, "switchCamera() front ： " + front);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.switchCamera(front);
    }

    @Override
    public void onUserVideoStop(int removeCanvasRes, int unSubscribeRes) {
        Log.d(TAG, "onUserVideoStop() removeCanvasRes:" + removeCanvasRes + " unSubscribeRes:" + unSubscribeRes);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserVideoStop(removeCanvasRes, unSubscribeRes);
    }

    @Override
    public void onUserAudioStop() {
        Log.d(TAG, "onUserAudioStop() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserAudioStop();
    }

    @Override
    public void onRoomFailover(int state) {
        Log.d(TAG, "onRoomFailover() state ： " + state);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onRoomFailover(state);
    }

    @Override
    public void onDisconnect(int reason) {
        Log.d(TAG, "onDisconnect() cause ： " + reason);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onDisconnect(reason);
    }

    @Override
    public void leaveRoom() {
        Log.d(TAG, "leaveRoom() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.leaveRoom();
    }

    @Override
    public void onLeaveRoom() {
        Log.d(TAG, "onLeaveRoom() ");
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onLeaveRoom();
    }

    @Override
    public void onUserLeave(int uid, int reason) {
        Log.d(TAG, "onUserLeave() uid :" + uid + " cause: " + reason);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.onUserLeave(uid, reason);
    }

    @Override
    public void destroyEngine(int res) {
        Log.d(TAG, "destroyEngine() res ： " + res);
        TraceDeltegate trace = this.mTrace;
        if (trace == null) {
            return;
        }
        trace.destroyEngine(res);
    }
}
