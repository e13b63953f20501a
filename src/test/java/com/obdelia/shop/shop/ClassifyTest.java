/*
 * Opens the classify screen with IntentState 2 and checks the shop variant: its title, a shop
 * class shown while a service class is absent, and the right list following a tap on the left. A
 * goods tap starts the detail screen with the goods code. A submitted search starts the results
 * screen with the query and the search flag.
 */
package com.obdelia.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.R;
import com.obdelia.shop.classify.ClassifyActivity;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.index.SearchResultActivity;

import org.junit.Test;

/** The classify screen opened from a home icon: classes on the left, the chosen class's goods on the right. */
public class ClassifyTest extends ShopTestBase {

    @Test
    public void shopClassesShowTheirGoods() {
        // IntentState 2 is the value that gives the shop classes, titled 老年商城.
        ClassifyActivity a = open(ClassifyActivity.class, new Intent().putExtra("IntentState", 2));
        View left = a.findViewById(R.id.classify_list);
        RecyclerView right = a.findViewById(R.id.classify_product_list);
        assertEquals("老年商城", ((TextView) a.findViewById(R.id.reuse_title)).getText().toString());
        // The right list fills only after loading, so its first goods are waited for before the
        // left list is checked.
        waitFor(() -> find(right, "老年营养奶粉") != null);
        assertNotNull(find(left, "营养品"));
        assertNull(find(left, "家政保洁"));

        tap(left, "服饰鞋帽");
        waitFor(() -> find(right, "老人防滑健步鞋") != null);
        // In the fake data, the tapped class holds exactly two goods.
        assertEquals(2, right.getAdapter().getItemCount());
        tap(right, "老人防滑健步鞋");
        assertEquals("G1003", next(a, IndexToGoodsDetailActivity.class).getStringExtra("goodsCode"));

        ((SearchView) a.findViewById(R.id.search_view)).setQuery("鞋", true);
        Intent search = next(a, SearchResultActivity.class);
        assertTrue(search.getBooleanExtra("isSearch", false));
        assertEquals("鞋", search.getStringExtra("searchValue"));
    }
}
