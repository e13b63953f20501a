package com.talriro.kit_video.newui.p2pmeeting;

import com.talriro.kit_video.WYSccCallActivity;

/** The screen of a P2P meeting (portrait or landscape, video_is_portrait). */
public class WYSccP2PMeetingLaunchActivity extends WYSccCallActivity {
}
