package com.obdelia.shop.housekeeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.watch.WatchBase;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Housekeeper and volunteer screens: their pages, the screens they start, the stand-in's state. */
public abstract class PageBase extends WatchBase {
    protected static final String HTML = "file:///android_asset/www/Itcarev5/html/my/";

    /** The screen's WebView, checked to have loaded the page (a page of the assets) under html/my/. */
    protected static WebView page(Activity a, int id, String page) throws Exception {
        WebView web = a.findViewById(id);
        assertEquals(HTML + page, shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open("www/Itcarev5/html/my/" + page).close();
        return web;
    }

    protected static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.headerTitle)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the activity started for a result, checked for its class and request code. */
    protected static IntentForResult forResult(Activity from, Class<?> cls, int requestCode) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void answer(Activity from, IntentForResult started, Activity finished) {
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A page's call to the stand-in with the login number (and more fields), answered with "data" or the refusal. */
    protected static Object ask(String path, String phone, Object... fields) throws Exception {
        JSONObject body = new JSONObject().put("phone", phone).put("Loginnum", phone);
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        JSONObject reply = post(path, body);
        return reply.getInt("error") == 0 ? reply.get("data") : reply.getString("message");
    }
}
