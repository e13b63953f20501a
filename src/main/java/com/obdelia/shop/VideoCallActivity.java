package com.obdelia.shop;

import android.app.Activity;
import android.os.Bundle;

/** The incoming video call, opened (or shown full-screen) by a Xiaomi pass-through push; hanging up closes it. */
public class VideoCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        findViewById(R.id.hang_up).setOnClickListener(v -> finish());
    }
}
