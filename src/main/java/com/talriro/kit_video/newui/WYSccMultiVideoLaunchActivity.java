package com.talriro.kit_video.newui;

import com.talriro.kit_video.WYSccCallActivity;

/** The screen of a group video call. */
public class WYSccMultiVideoLaunchActivity extends WYSccCallActivity {
}
