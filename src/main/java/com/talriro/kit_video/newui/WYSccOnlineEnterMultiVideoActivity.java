/*
 * Opened through newIntent with only a business type, it offers join and close instead of an
 * incoming-call ring. On join it enters the running call of that type through
 * EnterVideoWithSubTypeTask, then shows it with the parent's showCall; close keeps the parent's
 * refuse.
 */
package com.talriro.kit_video.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talriro.kit_video.WYSccCallActivity;
import com.talriro.video.base.task.video.EnterVideoWithSubTypeTask;
import com.talriro.video.base.task.video.WYAVCompleteBlock;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Joins the running group call of a business type mid-way: the user taps join, the call shows (opened
 * again from the floating window, it shows the call).
 */
public class WYSccOnlineEnterMultiVideoActivity extends WYSccCallActivity {
    private static final String KEY_BUSINESS_TYPE = "key_business_type";

    public static Intent newIntent(Activity activity, String businessType) {
        Intent intent = new Intent(activity, WYSccOnlineEnterMultiVideoActivity.class);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        return intent;
    }

    @Override
    protected void start() {
        // An intent that carries KEY_STATUS, as the copy made for the floating window does, skips
        // the join prompt and takes the parent's start.
        if (getIntent().hasExtra(KEY_STATUS)) {
            super.start();
            return;
        }
        mStatus.setText("加入进行中的视频");
        mAccept.setText("加入");
        mRefuse.setText("关闭");
        mAccept.setVisibility(View.VISIBLE);
        mRefuse.setVisibility(View.VISIBLE);
    }

    @Override
    protected void accept() {
        mAccept.setEnabled(false);
        // Only the sub business type is sent, with bizId and bizType null; given this screen, the
        // task shows its wait dialog until the answer arrives.
        new EnterVideoWithSubTypeTask(new WeakReference<Context>(this), null, null,
                getIntent().getStringExtra(KEY_BUSINESS_TYPE), new WYAVCompleteBlock() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only a zero return from the engine counts as having entered the room; any other
                // value fails with the generic text.
                if (engine().enterExistVideoBySubTypeSuccess(null, null, result) == 0) {
                    showCall(true);
                } else {
                    fail(null);
                }
            }

            @Override
            public void onException(Exception e) {
                fail(e.getMessage());
            }
        });
    }
}
