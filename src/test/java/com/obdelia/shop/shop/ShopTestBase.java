package com.obdelia.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdelia.shop.ShopBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Shop screens open logged in as the first seed user. */
public abstract class ShopTestBase extends ShopBase {

    @Before
    public void login() throws Exception {
        loginAs("13800000001");
    }

    /** Opens a screen with the extras its caller puts, and runs it until its replies have arrived. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
                .setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** The next screen the activity started, checked for its class. */
    protected static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Checks the page the WebView loaded is in the assets, and returns its "Android" bridge. */
    protected static Object page(WebView web, String url) throws Exception {
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open(url.replace("file:///android_asset/", "")).close();
        return shadowOf(web).getJavascriptInterface("Android");
    }

    /** Calls a bridge method as the page's script does. */
    protected static Object call(Object bridge, String name, String... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, (Object[]) args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The view showing this text (a TextView or one of its ancestors), or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a person would: the nearest view that handles taps gets the click. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor(() -> true);
    }

    /** The content of the popup shown last. */
    protected static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        waitFor(() -> true);
        return popup.getContentView();
    }
}
