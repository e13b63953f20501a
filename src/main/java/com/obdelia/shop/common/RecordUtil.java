package com.obdelia.shop.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records the voice messages of the watch chat as AMR files (AUDIO_DIR/<name>.amr) and plays the
 * messages from their URLs.
 */
public class RecordUtil {
    /** Where the recordings go: the app's cache, under "audio" (set by the first RecordUtil). */
    public static String AUDIO_DIR;

    private MediaRecorder recorder;
    private MediaPlayer player;
    private String mName;
    private boolean recording;

    public RecordUtil(Context context) {
        AUDIO_DIR = new File(context.getApplicationContext().getCacheDir(), "audio").getPath();
    }

    /** Starts a new recording from the microphone; isRecording() tells whether it started. */
    public void startRecord() {
        if (recording) {
            return;
        }
        new File(AUDIO_DIR).mkdirs();
        mName = String.valueOf(System.currentTimeMillis());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(AUDIO_DIR + "/" + mName + ".amr");
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e("RecordUtil", "record: " + e);
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("RecordUtil", "stop: " + e);
        }
        recorder.release();
        recorder = null;
    }

    /** The loudness since the last call, 0 (silent) to 7. */
    public int getVolume() {
        if (!recording) {
            return 0;
        }
        try {
            return Math.min(7, recorder.getMaxAmplitude() * 8 / 32768);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The file name of the last recording, without ".amr". */
    public String getmName() {
        return mName;
    }

    /** Plays a message from its URL (looping if asked), stopping the one playing. */
    public void startPlayWeb(String url, boolean looping) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setLooping(looping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer(mp);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releasePlayer(mp);
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("RecordUtil", "play " + url + ": " + e);
            releasePlayer(player);
        }
    }

    private void releasePlayer(MediaPlayer mp) {
        mp.release();
        if (player == mp) {
            player = null;
        }
    }
}
