/*
 * Tests the watch's voice chat screen by pressing and holding its talk button with real time
 * passing. While the button is held, the test writes the audio file the screen's recorder names,
 * then releases the button. A hold of 1500 ms must send the message, add it to the list and store
 * it on the server. A hold of 500 ms must be refused with a toast and store nothing. Each test
 * gets its own screen, built in openChat and torn down in closeChat.
 */
package com.obdelia.shop.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdelia.shop.R;
import com.obdelia.shop.common.RecordUtil;
import com.obdelia.shop.zhiXiang.XiaoleChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Voice chat with the watch: hold to record, let go to send, the message is listed; too short is not sent. */
public class ChatTest extends WatchBase {
    /**
     * Kept so closeChat can take the same screen through its lifecycle to destruction after each
     * test.
     */
    private ActivityController<XiaoleChatActivity> controller;
    private XiaoleChatActivity chat;

    @Before
    public void openChat() throws Exception {
        // The watch must be bound before the screen is built, as the title wait depends on the
        // screen loading.
        watchBound();
        // the tab screen sets the image loader up before the health pages open
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        controller = Robolectric.buildActivity(XiaoleChatActivity.class, new Intent()).setup();
        chat = controller.get();
        // The title appears once the screen has loaded, so tests start only after it.
        waitFor(() -> "微聊".equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()));
    }

    @After
    public void closeChat() {
        controller.pause().stop().destroy();
    }

    /** Holds the talk button for the time; the microphone records into the recorder's file meanwhile. */
    private void holdToTalk(long millis) throws Exception {
        View button = chat.findViewById(R.id.btn_sound);
        // Both events share the same down time t; the up event is stamped t + millis so the touch
        // spans the hold.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Pressing shows the recording panel at once, before any time passes.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_record).getVisibility());
        Thread.sleep(millis);
        // Runs the main-looper work posted during the hold, such as the recorder's start.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorder is private to the screen, so reflection reads it to learn the file name it
        // is using.
        Field f = XiaoleChatActivity.class.getDeclaredField("mRecordUtil");
        f.setAccessible(true);
        String name = ((RecordUtil) f.get(chat)).getmName();
        // The file must exist under the recorder's name in AUDIO_DIR before the release, when the
        // screen sends it.
        Files.write(Paths.get(RecordUtil.AUDIO_DIR, name + ".amr"), "#!AMR\n<voice>".getBytes(StandardCharsets.ISO_8859_1));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aRecordedMessageIsSentAndListed() throws Exception {
        assertEquals(0, rows(chat, R.id.lv_main));
        holdToTalk(1500);
        waitFor(() -> rows(chat, R.id.lv_main) == 1);
        // The server stores exactly one chat for the logged-in phone number.
        assertEquals(1, where("watchChats", "phone", "13800000001").length());
        assertTrue(texts(chat.findViewById(R.id.lv_main)).contains("amr文件"));
    }

    @Test
    public void aTooShortRecordingIsNotSent() throws Exception {
        // Half a second falls below the screen's minimum length, so the release hides the panel
        // and sends nothing.
        holdToTalk(500);
        assertEquals("录音时间太短", toast());
        assertEquals(View.GONE, chat.findViewById(R.id.ll_record).getVisibility());
        assertEquals(0, where("watchChats", "phone", "13800000001").length());
    }
}
