package com.talriro.video.base.tool;

import android.content.Context;
import android.media.AudioManager;

/** Audio routing of a call: speaker or earpiece, and the audio mode. */
public class WYVideoAudioUtils {
    public static void setSpeakerphoneOn(boolean on, Context context) {
        audio(context).setSpeakerphoneOn(on);
    }

    public static void setMode(Context context, int mode) {
        audio(context).setMode(mode);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
