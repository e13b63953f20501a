/*
 * Shared helpers for the mine tests. A subclass logs in before each test, then opens activities
 * through Robolectric, waits for started screens and toasts, builds RecyclerView rows through
 * their adapters, calls WebView bridge methods by reflection, and reads the server's JSON
 * collections. The waitFor and server used here come from ShopBase.
 */
package com.obdelia.shop.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.ShopBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Mine screens open logged in as the first seed user (U1001). */
public abstract class MineBase extends ShopBase {

    @Before
    public void login() throws Exception {
        loginAs("13800000001");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the intent passed in, so a started intent is retargeted in place.
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The next screen the activity starts, checked for its class. */
    protected static Intent started(Activity from, Class<?> type) {
        // peek leaves the intent queued; the get that follows takes it, so the next call sees the
        // screen started after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void toast(String text) {
        // Only the latest toast counts, so a later toast replaces the one being waited for.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tapDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Row i of a RecyclerView, built and bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created for the view type of position i and bound outside any layout. The
        // row therefore exists even when the list has not laid it out, and clicks on it reach the
        // adapter's listeners.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Calls a method of the WebView's "Android" bridge, as the page's script does. */
    protected static Object js(WebView web, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, with every argument a String.
            // Overloads with the same count cannot be told apart.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Allows methods that Java access rules would otherwise block.
                m.setAccessible(true);
                // The cast spreads the array as separate arguments instead of passing it as one.
                return m.invoke(bridge, (Object[]) args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    protected static JSONObject find(String collection, String field, String value) {
        return server.find(collection, field, value);
    }

    protected static JSONArray db(String collection) throws Exception {
        return server.db.getJSONArray(collection);
    }
}
