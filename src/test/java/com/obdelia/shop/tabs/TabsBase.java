package com.obdelia.shop.tabs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.shop.ShopTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tab screen opened logged in as the first seed user, as the login screen opens it. */
abstract class TabsBase extends ShopTestBase {
    static final int[] TABS = {R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.fourth_layout, R.id.shopping_layout};
    static final int[] FRAGMENTS = {R.id.fragement_one, R.id.fragement_two, R.id.fragement_three, R.id.fragement_fourth,
            R.id.shopping_fragement};

    /** The user allowed what the screen asks for (the microphone and storage) on an earlier start. */
    @Before
    public void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The tab screen with the extras, once the home tab's goods have arrived. */
    static BaseTabActivity tabs(Intent extras) {
        BaseTabActivity a = open(BaseTabActivity.class, extras);
        replies("/Goods/PageForApp", 1);
        replies("/GoodsClassGovernment/AppFirstClassList", 1);
        return a;
    }

    /** The view of the tab shown (0 home .. 4 cart), checked to be the only one shown. */
    static View shown(BaseTabActivity a, int tab) {
        for (int i = 0; i < FRAGMENTS.length; i++) {
            boolean hidden = a.getSupportFragmentManager().findFragmentById(FRAGMENTS[i]).isHidden();
            if (hidden == (i == tab)) {
                throw new AssertionError("tab " + i + (hidden ? " hidden" : " shown"));
            }
        }
        return a.getSupportFragmentManager().findFragmentById(FRAGMENTS[tab]).getView();
    }

    /** Taps a tab of the bar and returns its view. */
    static View tapTab(BaseTabActivity a, int tab) {
        a.findViewById(TABS[tab]).performClick();
        waitFor(() -> true);
        return shown(a, tab);
    }

    /** The home list scrolled to a row (the banner, icons, volunteer and header rows come before the goods). */
    static RecyclerView homeAt(BaseTabActivity a, int position) {
        RecyclerView list = shown(a, 0).findViewById(R.id.index_recycler);
        list.scrollToPosition(position);
        waitFor(() -> true);
        return list;
    }

    /** The dialog shown last that shows the text, or null. */
    static Dialog dialogWith(String text) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                found = d;
            }
        }
        return found;
    }

    static Dialog waitForDialog(String text) {
        waitFor(() -> dialogWith(text) != null);
        Dialog d = dialogWith(text);
        assertNotNull(d);
        return d;
    }
}
