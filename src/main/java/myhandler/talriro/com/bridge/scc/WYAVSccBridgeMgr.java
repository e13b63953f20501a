/*
 * Starts and joins audio and video calls. Each public method first checks camera, microphone and
 * storage permissions and returns 1003, 1004 or 1005 if one is missing. Most methods then ask
 * WYAVStatusManager whether a new call may start, send tracking events, and run an asynchronous
 * task whose callback hands the server JSON to WYAVChatEngine and opens the matching call
 * Activity. A busy state returns 1001 for video or 1002 for voice. A return of 0 only means
 * nothing blocked the request; the outcome arrives later through the WYAVBlock, after failures
 * have been reported to the trackers by makeCallFailure or enterCallFailure.
 */
package myhandler.talriro.com.bridge.scc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talriro.kit_video.newui.WYSccMultiVideoLaunchActivity;
import com.talriro.kit_video.newui.WYSccOnlineEnterMultiVideoActivity;
import com.talriro.kit_video.newui.WYSccVideoNewUILaunchActivity;
import com.talriro.kit_video.newui.p2pmeeting.WYSccP2PMeetingLaunchActivity;
import com.talriro.kit_video.newui.voice.WYSccAudioNewLaunchActivity;
import com.talriro.video.base.entity.CallMemberDO;
import com.talriro.video.base.jupiter.WDVideoHandlerManager;
import com.talriro.video.base.notify.VideoInfoNotify;
import com.talriro.video.base.task.video.EnterVideoWithSubTypeTask;
import com.talriro.video.base.task.video.VideoInvitationTask;
import com.talriro.video.base.task.video.VideoMultiInvitationTask;
import com.talriro.video.base.task.video.WYAVBlock;
import com.talriro.video.base.task.video.WYAVCompleteBlock;
import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.base.tool.WYAVStatusManager;
import com.talriro.video.base.tool.WYVideoUtils;
import com.talriro.video.base.tracker.IWYAVTrackerManager;
import com.talriro.video.base.tracker.jupiterTracker.IJupiterTrackManager;
import com.talriro.video.base.tracker.jupiterTracker.JupiterEventTagDO;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.entity.WYAVChatRoomType;
import com.talriro.video.scc.entity.WYAVOption;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and has only static methods, so any shared call state lives in the singleton
 * managers it calls.
 */
public class WYAVSccBridgeMgr {

    /**
     * Starts a one-to-one video call to reseiveId and returns a permission code, 1001 or 1002 when
     * busy, or 0. It also returns 0 when isFreeNew is false but neither busy check holds, and in
     * that case nothing is sent.
     */
    public static int makeCall(final Context context, String id, final String reseiveId,
                               String name, final String mainBusinessId, String mainBusinessType,
                               String businessType, List<CallMemberDO> callMemberDOS, final WYAVBlock block) {
        // A denied permission returns before any tracking event or task, e.g. a missing camera
        // permission returns 1003 at once.
        int permission = checkPermission(context);
        if (permission != 0) {
            return permission;
        }
        // isFreeNew is keyed by mainBusinessId, and only this branch sends tracking events or
        // starts the invitation task.
        if (WYAVStatusManager.getInstance().isFreeNew(mainBusinessId)) {
            IWYAVTrackerManager.getInstance().sendVideoInvitation(name, WYAVChatRoomType.P2P.getValue(), id, reseiveId, mainBusinessId, mainBusinessType, null);
            IJupiterTrackManager.getInstance().invitationVideoCMD(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), id, reseiveId, mainBusinessId, mainBusinessType, null);
            // An empty id falls back to the receiver id for the task, but the two tracking calls
            // above have already recorded the original, possibly empty, id.
            if (TextUtils.isEmpty(id)) {
                id = reseiveId;
            }
            // The task gets the Context through a WeakReference; "video" is the media type, where
            // makeAudio passes "voice".
            new VideoInvitationTask(new WeakReference<Context>(context),
                    WDVideoHandlerManager.getInstance().getCurrentUserId(),
                    id, name, mainBusinessId, mainBusinessType, businessType, "video", callMemberDOS, new WYAVCompleteBlock() {

                @Override
                public void onSuccess(JSONObject result) {

                    try {
                        VideoInfoNotify notify = new VideoInfoNotify();
                        // The result is parsed into VideoInfoNotify only to read provider; any
                        // provider other than "scc" skips engine setup and the Activity and goes
                        // straight to block.onSuccess.
                        notify.parse(result.toString());
                        if ("scc".equals(notify.provider)) {
                            VideoLog.i("videoDebugInfo", "发起scc视频");
                            // Any non-zero engine result counts as failure and is logged with its
                            // value, e.g. 5 is tracked as "[sponsorChatSuccessResult:5]".
                            int sponsorChatSuccessResult = WYAVChatEngine.getInstance().sponsorChatSuccess(result, "video", reseiveId);
                            if (sponsorChatSuccessResult == 0) {
                                Intent intent = new Intent(context, WYSccVideoNewUILaunchActivity.class);
                                intent.putExtra("key_video_status", "video_launch");
                                intent.putExtra("key_video_first_start_status", true);
                                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is
                                // called from a Context that is not an Activity, such as an
                                // application or service Context.
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } else {
                                makeCallFailure("[sponsorChatSuccessResult:" + sponsorChatSuccessResult + "]");
                                if (block != null) {
                                    block.onException("发起视频失败");
                                    // The return sits inside the null check; with a null block,
                                    // control falls through to the block check below, which then
                                    // does nothing.
                                    return;
                                }
                            }
                        }
                        if (block != null) {
                            block.onSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        makeCallFailure(e.getMessage());
                        if (block != null) {
                            block.onException("发起视频失败");
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                    makeCallFailure(e.getMessage());
                    if (block != null) {
                        block.onException("发起视频失败");
                    }
                }
            });
        } else if (WYAVStatusManager.getInstance().isSccVideoBusy() || WYAVStatusManager.getInstance().isTbVideoBusy()) {
            return 1001;
        } else if (WYAVStatusManager.getInstance().isSccVoiceBusy() || WYAVStatusManager.getInstance().isTbVoiceBusy()) {
            return 1002;
        }
        // Reached after a request was started, or when the status was not free yet neither busy
        // check held.
        return 0;
    }

    /**
     * Multi-party form of makeCall: it needs an Activity, tracks a MULTI room type, passes rid and
     * providerAppId through, and uses sponsorMultiChatSuccess and the multi-video launch Activity.
     * Return codes follow the same rules as makeCall.
     */
    public static int makeMutiCall(final Activity context, String id, final String rid, String name,
                                   final String mainBusinessId, final String providerAppId,
                                   String businessType, String businessName, List<CallMemberDO> callMemberDOS, final WYAVBlock block) {
        int permission = checkPermission(context);
        if (permission != 0) {
            return permission;
        }
        if (WYAVStatusManager.getInstance().isFreeNew(mainBusinessId)) {
            IWYAVTrackerManager.getInstance().sendVideoInvitation(name, WYAVChatRoomType.MULTI.getValue(), id, rid, mainBusinessId, providerAppId, null);
            IJupiterTrackManager.getInstance().invitationVideoCMD(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), id, rid, mainBusinessId, providerAppId, null);
            // Unlike makeCall, an empty id is passed on unchanged, and providerAppId fills the
            // slot where makeCall passes mainBusinessType.
            new VideoMultiInvitationTask(new WeakReference<Context>(context),
                    WDVideoHandlerManager.getInstance().getCurrentUserId(),
                    id, rid, name,
                    mainBusinessId, providerAppId, businessType, businessName, "video", callMemberDOS, new WYAVCompleteBlock() {
                @Override
                public void onSuccess(JSONObject result) {

                    try {
                        VideoInfoNotify notify = new VideoInfoNotify();
                        notify.parse(result.toString());
                        if ("scc".equals(notify.provider)) {
                            VideoLog.i("videoDebugInfo", "发起scc视频");
                            int sponsorChatSuccessResult = WYAVChatEngine.getInstance().sponsorMultiChatSuccess(result, "video", rid);
                            if (sponsorChatSuccessResult == 0) {
                                // No FLAG_ACTIVITY_NEW_TASK is added because context is declared
                                // as an Activity.
                                Intent intent = new Intent(context, WYSccMultiVideoLaunchActivity.class);
                                intent.putExtra("key_video_status", "video_launch");
                                intent.putExtra("key_video_first_start_status", true);
                                context.startActivity(intent);
                            } else {
                                // Engine rejection is tracked with the numeric result, then only
                                // the caller's block sees the generic message.
                                makeCallFailure("[sponsorChatSuccessResult:" + sponsorChatSuccessResult + "]");
                                if (block != null) {
                                    block.onException("发起视频失败");
                                    return;
                                }
                            }
                        }
                        if (block != null) {
                            block.onSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        makeCallFailure(e.getMessage());
                        if (block != null) {
                            block.onException("发起视频失败");
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                    makeCallFailure(e.getMessage());
                    if (block != null) {
                        block.onException("发起视频失败");
                    }
                }
            });
        } else if (WYAVStatusManager.getInstance().isSccVideoBusy() || WYAVStatusManager.getInstance().isTbVideoBusy()) {
            return 1001;
        } else if (WYAVStatusManager.getInstance().isSccVoiceBusy() || WYAVStatusManager.getInstance().isTbVoiceBusy()) {
            return 1002;
        }
        return 0;
    }

    /**
     * Joins an existing call for the given business ids without consulting WYAVStatusManager, so
     * it never returns 1001 or 1002. Once permissions pass it returns 0, and the result reaches
     * the caller only through block.
     */
    public static int enterExistCallBySubType(final Activity context, final WYAVOption wyavOption, final CallMemberDO userInfo,
                                              final String mainBusinessId, String mainBusinessType, final String businessType, final WYAVBlock block) {
        int permission = checkPermission(context);
        if (permission != 0) {
            return permission;
        }
        // Both tracking events are sent before the task runs, so they are recorded even when
        // joining later fails.
        IWYAVTrackerManager.getInstance().doEnterExistVideo(mainBusinessId, mainBusinessType, businessType);
        IJupiterTrackManager.getInstance().addMeetingCMD(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), mainBusinessId, mainBusinessType, businessType);
        new EnterVideoWithSubTypeTask(new WeakReference<Context>(context),
                mainBusinessId, mainBusinessType, businessType, new WYAVCompleteBlock() {

            @Override
            public void onSuccess(JSONObject result) {
                // wyavOption and userInfo go to the engine together with the server result; only a
                // 0 result opens the Activity.
                int watResult = WYAVChatEngine.getInstance().enterExistVideoBySubTypeSuccess(wyavOption, userInfo, result);
                if (watResult == 0) {
                    Intent intent = new Intent(context, WYSccMultiVideoLaunchActivity.class);
                    // This join path sends "video_online_by_receive" as the status, where the
                    // calls that start a new invitation send "video_launch".
                    intent.putExtra("key_video_status", "video_online_by_receive");
                    intent.putExtra("key_video_first_start_status", true);
                    context.startActivity(intent);
                    // block.onSuccess runs right after startActivity returns, not after the
                    // Activity has opened.
                    if (block != null) {
                        block.onSuccess();
                    }
                } else {
                    // A non-zero engine result is tracked as an enter failure, e.g. 3 becomes
                    // "[enterExistVideoBySubTypeSuccess:3]".
                    enterCallFailure("[enterExistVideoBySubTypeSuccess:" + watResult + "]");
                    if (block != null) {
                        block.onException("加入视频失败");
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                // Task failures take the same enter-failure path, which records only in
                // IWYAVTrackerManager.
                enterCallFailure(e.getMessage());
                if (block != null) {
                    block.onException("加入视频失败");
                }
            }
        });
        return 0;
    }

    /**
     * Joins mid-way by opening an Activity directly, with no task and no callback. The Activity
     * opens only when mainBusinessId equals "scc", and a null id safely compares unequal; 0 is
     * returned either way once permissions pass.
     */
    public static int enterExistCallMidWay(final Activity activity, String mainBusinessId, String mainBusinessType, final String businessType) {
        int permission = checkPermission(activity);
        if (permission != 0) {
            return permission;
        }
        // Tracking is sent before the "scc" test, so it is recorded even when no Activity opens.
        IWYAVTrackerManager.getInstance().doEnterExistMidWay(mainBusinessId, mainBusinessType, businessType);
        if (TextUtils.equals(mainBusinessId, "scc")) {
            activity.startActivity(WYSccOnlineEnterMultiVideoActivity.newIntent(activity, businessType));
        }
        return 0;
    }

    /**
     * Meeting flow: when the status is free, it first tries to enter an existing call by bizId,
     * bizType and subBizType, and only if that task fails does it send a multi invitation to
     * members. Return codes follow the same rules as makeCall.
     */
    public static int makeP2PMeetingCall(final Activity context, final String policyMake, final String rid, final String provider,
                                         final String bizId, final String bizType,
                                         final String subBizType, final String roomInfo, final List<CallMemberDO> members,
                                         final boolean isPortrait, final WYAVBlock block) {
        int permission = checkPermission(context);
        if (permission != 0) {
            return permission;
        }
        if (WYAVStatusManager.getInstance().isFreeNew(bizId)) {
            // provider fills the tracking slot where makeCall passes the caller name, and
            // policyMake the slot for id; these events are sent once even if the fallback
            // invitation runs later.
            IWYAVTrackerManager.getInstance().sendVideoInvitation(provider, WYAVChatRoomType.MULTI.getValue(), policyMake, rid, bizId, bizType, null);
            IJupiterTrackManager.getInstance().invitationVideoCMD(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), policyMake, rid, bizId, bizType, null);
            // Try to join an existing meeting first; if that fails, send a new invitation
            new EnterVideoWithSubTypeTask(new WeakReference<Context>(context),
                    bizId, bizType, subBizType, new WYAVCompleteBlock() {

                @Override
                public void onSuccess(JSONObject result) {
                    // Null option and user info are passed here, unlike enterExistCallBySubType,
                    // which forwards its own.
                    int watResult = WYAVChatEngine.getInstance().enterExistVideoBySubTypeSuccess(null, null, result);
                    if (watResult == 0) {
                        Intent intent = new Intent(context, WYSccP2PMeetingLaunchActivity.class);
                        // The join opens the meeting Activity with "video_online_by_launch", while
                        // the invitation fallback below uses "video_launch"; both forward
                        // isPortrait.
                        intent.putExtra("key_video_status", "video_online_by_launch");
                        intent.putExtra("video_is_portrait", isPortrait);
                        context.startActivity(intent);
                        if (block != null) {
                            block.onSuccess();
                        }
                    } else {
                        // An engine rejection after a successful enter is final: it is tracked as
                        // an enter failure and does not fall back to an invitation.
                        enterCallFailure("[enterExistVideoBySubTypeSuccess:" + watResult + "]");
                        if (block != null) {
                            block.onException("加入视频失败");
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                    // Only a failure of the enter task triggers a new invitation, so this flow can
                    // run two tasks one after the other; roomInfo fills the slot where
                    // makeMutiCall passes businessName.
                    new VideoMultiInvitationTask(new WeakReference<Context>(context),
                            WDVideoHandlerManager.getInstance().getCurrentUserId(),
                            policyMake, rid, provider,
                            bizId, bizType, subBizType, roomInfo, "video", members, new WYAVCompleteBlock() {
                        @Override
                        public void onSuccess(JSONObject result) {

                            try {
                                VideoInfoNotify notify = new VideoInfoNotify();
                                notify.parse(result.toString());
                                if ("scc".equals(notify.provider)) {
                                    VideoLog.i("videoDebugInfo", "发起scc视频");
                                    // The fallback handles results like makeMutiCall, but opens
                                    // the meeting Activity instead of the multi-video one.
                                    int sponsorChatSuccessResult = WYAVChatEngine.getInstance().sponsorMultiChatSuccess(result, "video", rid);
                                    if (sponsorChatSuccessResult == 0) {
                                        Intent intent = new Intent(context, WYSccP2PMeetingLaunchActivity.class);
                                        intent.putExtra("key_video_status", "video_launch");
                                        intent.putExtra("video_is_portrait", isPortrait);
                                        context.startActivity(intent);
                                    } else {
                                        makeCallFailure("[sponsorChatSuccessResult:" + sponsorChatSuccessResult + "]");
                                        if (block != null) {
                                            block.onException("发起视频失败");
                                            return;
                                        }
                                    }
                                }
                                if (block != null) {
                                    block.onSuccess();
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                makeCallFailure(ex.getMessage());
                                if (block != null) {
                                    block.onException("发起视频失败");
                                }
                            }
                        }

                        @Override
                        public void onException(Exception ex) {
                            // When the fallback invitation also fails, only this invitation
                            // failure is tracked; the earlier enter failure was not recorded.
                            makeCallFailure(ex.getMessage());
                            if (block != null) {
                                block.onException("发起视频失败");
                            }
                        }
                    });
                }
            });
        } else if (WYAVStatusManager.getInstance().isSccVideoBusy() || WYAVStatusManager.getInstance().isTbVideoBusy()) {
            return 1001;
        } else if (WYAVStatusManager.getInstance().isSccVoiceBusy() || WYAVStatusManager.getInstance().isTbVoiceBusy()) {
            return 1002;
        }
        return 0;
    }

    /**
     * Voice form of makeCall with the same permission check, status check, id fallback and return
     * codes. It sends "voice", uses the audio launch Activity and reports failures with a
     * voice-specific message.
     */
    public static int makeAudio(final Context context, String id, final String reseiveId,
                                String name, final String mainBusinessId, String mainBusinessType,
                                String businessType, List<CallMemberDO> callMemberDOS, final WYAVBlock block) {
        int permission = checkPermission(context);
        if (permission != 0) {
            return permission;
        }
        if (WYAVStatusManager.getInstance().isFreeNew(mainBusinessId)) {
            IWYAVTrackerManager.getInstance().sendVideoInvitation(name, WYAVChatRoomType.P2P.getValue(), id, reseiveId, mainBusinessId, mainBusinessType, null);
            IJupiterTrackManager.getInstance().invitationVideoCMD(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), id, reseiveId, mainBusinessId, mainBusinessType, null);
            if (TextUtils.isEmpty(id)) {
                id = reseiveId;
            }
            new VideoInvitationTask(new WeakReference<Context>(context),
                    WDVideoHandlerManager.getInstance().getCurrentUserId(),
                    id, name, mainBusinessId, mainBusinessType, businessType, "voice", callMemberDOS, new WYAVCompleteBlock() {

                @Override
                public void onSuccess(JSONObject result) {

                    try {
                        VideoInfoNotify notify = new VideoInfoNotify();
                        notify.parse(result.toString());
                        if ("scc".equals(notify.provider)) {
                            VideoLog.i("videoDebugInfo", "发起scc语音");
                            // The media type passed to the engine must match the "voice" type sent
                            // by the invitation task above.
                            int sponsorChatSuccessResult = WYAVChatEngine.getInstance().sponsorChatSuccess(result, "voice", reseiveId);
                            if (sponsorChatSuccessResult == 0) {
                                Intent intent = new Intent(context, WYSccAudioNewLaunchActivity.class);
                                intent.putExtra("key_video_status", "video_launch");
                                intent.putExtra("key_video_first_start_status", true);
                                // As in makeCall, a Context that is not an Activity needs
                                // FLAG_ACTIVITY_NEW_TASK for startActivity to work.
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } else {
                                makeCallFailure("[sponsorChatSuccessResult:" + sponsorChatSuccessResult + "]");
                                if (block != null) {
                                    block.onException("发起语音失败");
                                    return;
                                }
                            }
                        }
                        if (block != null) {
                            block.onSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        makeCallFailure(e.getMessage());
                        if (block != null) {
                            block.onException("发起语音失败");
                        }
                    }
                }

                @Override
                public void onException(Exception e) {
                    makeCallFailure(e.getMessage());
                    if (block != null) {
                        block.onException("发起语音失败");
                    }
                }
            });
        } else if (WYAVStatusManager.getInstance().isSccVideoBusy() || WYAVStatusManager.getInstance().isTbVideoBusy()) {
            // Busy video still blocks a voice call, and it is checked first, so 1001 wins when
            // both are busy.
            return 1001;
        } else if (WYAVStatusManager.getInstance().isSccVoiceBusy() || WYAVStatusManager.getInstance().isTbVoiceBusy()) {
            return 1002;
        }
        return 0;
    }

    /**
     * Checks camera, microphone and storage in that order and stops at the first one missing,
     * returning 1003, 1004 or 1005. For example, a user without both camera and microphone gets
     * 1003. The values 2001 to 2003 are passed to WYVideoUtils with each permission.
     */
    private static int checkPermission(Context context) {
        if (!WYVideoUtils.checkPermission(context, Manifest.permission.CAMERA, 2001)) {
            return 1003;
        }
        if (!WYVideoUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO, 2002)) {
            return 1004;
        }
        if (!WYVideoUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2003)) {
            return 1005;
        }
        return 0;
    }

    /**
     * Records an invitation failure in IWYAVTrackerManager and as a Jupiter ACK, then calls
     * commitToServer on the Jupiter tracker. The reason may be a null exception message.
     */
    private static void makeCallFailure(Object failReason) {
        IWYAVTrackerManager.getInstance().sendVideoInvitationFailure(failReason);
        IJupiterTrackManager.getInstance().invitationVideoCMDACK(new JupiterEventTagDO(null, null, WDVideoHandlerManager.getInstance().getCurrentUserId()), failReason);
        IJupiterTrackManager.getInstance().commitToServer();
    }

    /**
     * Enter failures go only to IWYAVTrackerManager, with no Jupiter event and no commit.
     */
    private static void enterCallFailure(Object failReason) {
        IWYAVTrackerManager.getInstance().enterExistVideoResult(failReason);
    }
}
