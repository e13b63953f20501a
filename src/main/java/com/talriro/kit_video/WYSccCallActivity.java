/*
 * Runs one call screen over the shared engine: onCreate binds the views, makes the screen the
 * engine's delegate, registers for the seconds broadcast, then calls start. From there start
 * either rings, with accept and refuse, or calls showCall, which sets mOnline and puts in the
 * engine's video layout. Buttons, back press, the seconds limit and engine callbacks all lead to
 * engine calls or finish, and onDestroy undoes both registrations. Subclasses change the flow by
 * overriding start and accept.
 */
package com.talriro.kit_video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.consult.kit.WYVideoConsultMgr;
import com.talriro.video.base.entity.WYAVUserInfo;
import com.talriro.video.base.task.video.WYAVBlock;
import com.talriro.video.scc.R;
import com.talriro.video.scc.WYAVChatEngine;
import com.talriro.video.scc.WYAVChatSession;
import com.talriro.video.scc.delegate.WYAVChatEngineDelegate;
import com.talriro.video.scc.entity.WYAVChatEndReason;
import com.talriro.video.scc.entity.WYAVChatHangupReason;
import com.talriro.video.scc.entity.WYAVChatStatus;
import com.talriro.video.scc.entity.WYAVChatType;
import com.talriro.video.scc.tool.WYSccTimeWatcher;
import com.talriro.video.scc.ui.WYSccVideoLayout;

/**
 * The call screen of the kit: a call coming in rings here (accept or refuse), a call going out or
 * running shows its participant views (WYAVViewControl's layout) with hang-up. Leaving the screen
 * while the call runs puts it into the floating window, whose tap opens the screen again. The
 * call's seconds (WYSccTimeWatcher, while no floating window shows) give the time shown and the
 * limit: 15 minutes, with a warning 3 minutes and 30 seconds before.
 */
public class WYSccCallActivity extends Activity implements View.OnClickListener, WYAVChatEngineDelegate {
    /**
     * Extra whose value STATUS_RECEIVE makes start ring; any other value, or none, shows the call
     * at once.
     */
    public static final String KEY_STATUS = "key_video_status";
    /**
     * Read by start as showCall's firstStart, defaulting to true, so only an intent that sets it
     * to false skips videoOnline.
     */
    public static final String KEY_FIRST_START = "key_video_first_start_status";
    /**
     * Optional extra: true requests portrait and false landscape; when it is absent the
     * orientation is left unchanged.
     */
    public static final String KEY_PORTRAIT = "video_is_portrait";
    public static final String STATUS_LAUNCH = "video_launch";
    public static final String STATUS_RECEIVE = "video_receive";

    protected TextView mName;
    protected TextView mStatus;
    protected FrameLayout mVideo;
    protected Button mAccept;
    protected Button mRefuse;
    protected Button mHangup;
    /**
     * Becomes true once showCall has run and is never set back; while it is false, back refuses
     * the call instead of moving it to the floating window.
     */
    private boolean mOnline;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the time text and the limit only
     * update while this screen exists.
     */
    private final BroadcastReceiver mSecondsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int seconds = intent.getIntExtra("seconds", 0);
            // Shows minutes and seconds as two digits each: 754 seconds gives 12:34.
            mStatus.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // 720 and 870 are 180 and 30 seconds before the 900-second end; the checks are exact
            // equality, so they act only on a broadcast that carries that exact count.
            if (seconds == 720 || seconds == 870) {
                Toast.makeText(WYSccCallActivity.this, seconds == 720 ? "还有3分钟将自动结束视频" : "还有30秒将自动结束视频", Toast.LENGTH_LONG).show();
            } else if (seconds == 900) {
                // At 900 seconds the call ends through the same path as the hang-up button.
                hangUp();
            }
        }
    };

    /**
     * One shared engine instance serves this screen and its subclasses.
     */
    protected static WYAVChatEngine engine() {
        return WYAVChatEngine.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(KEY_PORTRAIT)) {
            setRequestedOrientation(getIntent().getBooleanExtra(KEY_PORTRAIT, true)
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.gh_scc_kit_call);
        mName = findViewById(R.id.tv_call_name);
        mStatus = findViewById(R.id.tv_call_status);
        mVideo = findViewById(R.id.fl_call_video);
        mAccept = findViewById(R.id.bt_call_accept);
        mRefuse = findViewById(R.id.bt_call_refuse);
        mHangup = findViewById(R.id.bt_call_hangup);
        mAccept.setOnClickListener(this);
        mRefuse.setOnClickListener(this);
        mHangup.setOnClickListener(this);
        // Set before start so engine callbacks such as chatDidEnd reach this screen while it rings
        // or shows the call.
        engine().setDelegate(this);
        // Registered before start, which may finish at once; onDestroy then still runs, and its
        // unregisterReceiver finds the receiver registered.
        registerReceiver(mSecondsReceiver, new IntentFilter(WYSccTimeWatcher.BROADCAST_ACTION_SECONDS));
        start();
    }

    /** Rings a call that comes in, else shows the call; a call already over closes the screen. */
    protected void start() {
        // An idle engine has no call to show, so the screen closes before the session is read.
        if (engine().isIdle()) {
            finish();
            return;
        }
        WYAVChatSession session = engine().getmSession();
        StringBuilder names = new StringBuilder();
        // Joins the names of the other participants with 、: users A and B give A、B, and with no
        // other participant the name is empty.
        for (WYAVUserInfo user : session.getParticipantUserListWithoutSelf()) {
            names.append(names.length() == 0 ? "" : "、").append(user.name);
        }
        mName.setText(names);
        // Only STATUS_RECEIVE rings; the intent copied for the floating window carries another
        // status and reaches showCall.
        if (STATUS_RECEIVE.equals(getIntent().getStringExtra(KEY_STATUS))) {
            // The invitation text depends on whether the session is a voice call (AUDIO) or a
            // video call.
            mStatus.setText(session.getChatType() == WYAVChatType.AUDIO ? "邀请你语音通话" : "邀请你视频通话");
            mAccept.setVisibility(View.VISIBLE);
            mRefuse.setVisibility(View.VISIBLE);
        } else {
            showCall(getIntent().getBooleanExtra(KEY_FIRST_START, true));
        }
    }

    /** The participant views, built on the first start (videoOnline) or taken back from the floating window. */
    protected void showCall(boolean firstStart) {
        // After this, back moves the call to the floating window instead of refusing it.
        mOnline = true;
        mAccept.setVisibility(View.GONE);
        mRefuse.setVisibility(View.GONE);
        mHangup.setVisibility(View.VISIBLE);
        if (firstStart) {
            // videoOnline runs only on a first start; an intent that reopens the screen from the
            // floating window passes false and skips it.
            engine().videoOnline();
        }
        WYSccVideoLayout views = engine().getVideoView();
        // Any earlier child is removed first, so repeated calls leave a single video layout in the
        // frame.
        mVideo.removeAllViews();
        if (views != null) {
            mVideo.addView(views);
        }
        // TALKING shows the in-call text, and every other status shows the waiting text until
        // didUserJoined replaces it.
        mStatus.setText(engine().getmSession().getChatStatus() == WYAVChatStatus.TALKING ? "通话中" : "等待对方接听");
    }

    protected void accept() {
        // Disabled at once so a second tap cannot send a second accept; it is not enabled again,
        // because failure closes the screen.
        mAccept.setEnabled(false);
        // On success the call is shown as a first start, so videoOnline runs; on failure fail
        // shows the message and closes the screen.
        engine().accept(this, null, new WYAVBlock() {
            @Override
            public void onSuccess() {
                showCall(true);
            }

            @Override
            public void onException(String msg) {
                fail(msg);
            }
        });
    }

    protected void refuse() {
        // Only a non-zero return from refuse finishes the screen here; with zero the screen stays
        // open.
        if (engine().refuse() != 0) {
            finish();
        }
    }

    protected void hangUp() {
        // Also reached from the 900-second limit; as with refuse, only a non-zero return finishes
        // the screen here.
        if (engine().hangup(this, WYAVChatHangupReason.HANGUP_VIDEO, null) != 0) {
            finish();
        }
    }

    protected void fail(String msg) {
        // A null or empty message falls back to the generic join-failed text.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "加入视频失败" : msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener, and they are told apart by identity.
        if (v == mAccept) {
            accept();
        } else if (v == mRefuse) {
            refuse();
        } else if (v == mHangup) {
            hangUp();
        }
    }

    /** Back: a ringing call is refused, a running one goes on in the floating window. */
    @Override
    public void onBackPressed() {
        // A call that is still ringing, or an engine that is already idle, leads to refuse instead
        // of the floating window.
        if (!mOnline || engine().isIdle()) {
            refuse();
            return;
        }
        // From API 23 the floating window needs the overlay permission; without it the settings
        // page for this package opens and the screen stays, so back can be pressed again after
        // granting.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            return;
        }
        // Copies the intent that opened this screen, keeping its extras, such as orientation or
        // business type.
        Intent back = new Intent(getIntent());
        // A status other than STATUS_RECEIVE, together with firstStart false, sends the reopened
        // screen straight to showCall without a second videoOnline; in the join subclass, the
        // presence of KEY_STATUS alone skips the join prompt.
        back.putExtra(KEY_STATUS, "video_online_by_receive");
        back.putExtra(KEY_FIRST_START, false);
        engine().changeToFloatWindow(back);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        engine().removeDelegate(this);
        unregisterReceiver(mSecondsReceiver);
        super.onDestroy();
    }

    // ---- the call (WYAVChatEngineDelegate) ----

    @Override
    public void chatDidEnd(WYAVChatEndReason endReason, String endReasonMsg) {
        if (!TextUtils.isEmpty(endReasonMsg)) {
            Toast.makeText(this, endReasonMsg, Toast.LENGTH_SHORT).show();
        }
        // Runs window.videoCallEnd on the web page with the end reason's value, for example
        // window.videoCallEnd(3) for a value of 3, then closes the screen.
        WYVideoConsultMgr.getInstance().callPage("videoCallEnd", "window.videoCallEnd(" + endReason.getValue() + ")");
        finish();
    }

    @Override
    public void didUserJoined(int tbUid, String sourceId, WYAVUserInfo userInfo) {
        // Any user joining moves the status from waiting to the in-call text.
        mStatus.setText("通话中");
    }

    /**
     * This screen ignores the remaining engine callbacks.
     */
    @Override
    public void chatIsConnecting() {
    }

    @Override
    public void didUserRefusedInvitation(WYAVUserInfo userInfo, String reasonMsg) {
    }

    @Override
    public void receiveVideoMessage(String message) {
    }

    @Override
    public void transformModel(WYAVChatType type) {
    }

    @Override
    public void didInitializeFailed(int code) {
    }

    @Override
    public void didChatConnectFailed(int code) {
    }

    @Override
    public void didChatConnected(int selfTBUid) {
    }

    @Override
    public void didRoomFailover(int reason) {
    }

    @Override
    public void didUserLeft(int tbUid, WYAVUserInfo userInfo) {
    }

    @Override
    public void chatWillEnd(WYAVChatSession chatSession) {
    }
}
