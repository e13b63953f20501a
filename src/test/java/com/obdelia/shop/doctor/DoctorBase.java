/*
 * Waiting helpers for the family doctor tests, each polling waitFor until a screen has started an
 * activity, shown a popup or shown a given toast.
 */
package com.obdelia.shop.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.obdelia.shop.ShopBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Waits the family doctor tests share. */
public abstract class DoctorBase extends ShopBase {

    /** The next activity the screen starts, once it has started one. */
    static Intent started(Activity activity) {
        // Peeking leaves the queue intact while waiting; the get then removes the start, so a
        // later call sees the next one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static PopupWindow popup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text satisfies the
        // wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
