package com.talriro.kit_video.newui;

import com.talriro.kit_video.WYSccCallActivity;

/** The screen of a one-to-one video call. */
public class WYSccVideoNewUILaunchActivity extends WYSccCallActivity {
}
