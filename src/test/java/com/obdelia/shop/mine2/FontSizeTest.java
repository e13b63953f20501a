/*
 * Tests the font size setting. A rating child is tapped, which resizes the preview, and the choice
 * is saved through a confirmation dialog. The app then ends its process and schedules an alarm
 * that restarts it at the login screen. expectExit turns that exit into an exception, so the test
 * can go on to check the saved preferences and that a newly opened screen uses the new font scale.
 */
package com.obdelia.shop.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.common.TextRatingBar;
import com.obdelia.shop.mine.MineBase;
import com.obdelia.shop.ui.AboutUsActivity;
import com.obdelia.shop.ui.SettingFontActivity;

import org.junit.Test;

import java.security.Permission;

/** The font size chosen is kept; the app restarts and every screen then draws its text at that size. */
public class FontSizeTest extends MineBase {

    /** The app ends its process to restart: here that exit becomes an exception the test catches. */
    private static void expectExit(Runnable action) {
        // checkExit throws before System.exit can end the test JVM. The empty checkPermission
        // allows every other action, including resetting the manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so the test can require exit code 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the SecurityException catch does not take.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring null lets later tests exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void theChosenSizeIsKeptAndAppliedAfterTheRestart() {
        SettingFontActivity font = open(SettingFontActivity.class, new Intent());
        TextView preview = font.findViewById(R.id.test_text);
        // Dividing the pixel size by scaledDensity gives sp: the preview starts at 16 sp.
        assertEquals(16, preview.getTextSize() / font.getResources().getDisplayMetrics().scaledDensity, 0.01);
        ((TextRatingBar) font.findViewById(R.id.txtRating)).getChildAt(2).performClick();
        assertEquals(20, preview.getTextSize() / font.getResources().getDisplayMetrics().scaledDensity, 0.01);

        font.findViewById(R.id.btn_save).performClick();
        // The positive button leaves the stored multiple at its default of 1.
        tapDialog(R.id.dialog_positive);
        assertEquals(1f, font.getSharedPreferences("FontSize", Context.MODE_PRIVATE).getFloat("fontMultiple", 1f), 0);
        font.findViewById(R.id.btn_save).performClick();
        // The negative button saves the choice and exits the process.
        expectExit(() -> tapDialog(R.id.dialog_negative));

        SharedPreferences saved = font.getSharedPreferences("FontSize", Context.MODE_PRIVATE);
        // The saved rating equals the index of the child that was tapped.
        assertEquals(2, saved.getInt("rating", -1));
        assertEquals(1.25f, saved.getFloat("fontMultiple", 0), 0);
        AlarmManager alarms = (AlarmManager) font.getSystemService(Context.ALARM_SERVICE);
        // The restart is a pending intent on the alarm, aimed at the login activity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(denglu_ac.class.getName(), restart.getComponent().getClassName());
        // A screen opened after the save uses the multiple as its configuration's font scale.
        assertEquals(1.25f, open(AboutUsActivity.class, new Intent()).getResources().getConfiguration().fontScale, 0);
    }
}
