package com.obdelia.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdelia.server.AccountApi;
import com.obdelia.server.ShopServer;
import com.obdelia.shop.common.CustomLoading;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.myApplication.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once, points the app's host settings at it, and resets its state per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopBase {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ShopServer().start(0);
            for (String key : new String[]{"shop.apiHost", "shop.apiHostOld", "shop.deviceHost", "shop.imgApi"}) {
                System.setProperty(key, server.url());
            }
            System.setProperty("shop.apiUrl", server.url() + "api/AppUser/Upload");
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    @After
    public void closeLoading() {
        CustomLoading.dis();
    }

    /** Saves the session of a seed user as the login screen does, so that screens open logged in. */
    public static void loginAs(String phone) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String session = AccountApi.session(server.find("users", "phone", phone)).toString();
        app.getSharedPreferences("FrontUser", 0).edit().putString("data_str", session).commit();
        app.selectUser();
    }

    /** Drags the list from one height to another and lets go. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 50, ys[i], 0));
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until n replies of the path have been handled (the bases log each reply under its URL). */
    public static void replies(String path, int n) {
        waitFor(() -> ShadowLog.getLogsForTag(MyCommon.getHttpUrl(path)).stream()
                .filter(l -> l.msg.startsWith("response")).count() >= n);
    }

    /** A gallery's answer to ACTION_PICK: a content Uri whose row holds the picked file's path. */
    public static Uri galleryImage(ContentResolver resolver, final String path) {
        Uri uri = Uri.parse("content://gallery.test/images/" + path.hashCode());
        shadowOf(resolver).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return path;
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    /** The texts of the visible TextViews (buttons and fields too) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            CharSequence t = ((TextView) root).getText();
            if (t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Posts a JSON body to the stand-in server as a page's script does (pages run no script here); its reply. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
