package com.talriro.kit_video.newui.voice;

import com.talriro.kit_video.WYSccCallActivity;

/** The screen of a one-to-one voice call. */
public class WYSccAudioNewLaunchActivity extends WYSccCallActivity {
}
