/*
 * Checks the search result screen in its two modes, chosen by the "isSearch" extra: a text search
 * from a query, and a class listing that pages on load-more. It also checks the web-based goods
 * list page through its script bridge. Rows are found by the text they show, and counts come from
 * the RecyclerView adapter, polled because replies arrive after the screen opens.
 */
package com.obdelia.shop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.obdelia.shop.R;
import com.obdelia.shop.index.IndexToGoodsActivity;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.index.SearchResultActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Search and class results: the query shown and answered, a new query, no result, paging. */
public class SearchTest extends ShopTestBase {

    private static RecyclerView list(SearchResultActivity a) {
        return a.findViewById(R.id.search_result_recycler);
    }

    /**
     * Polls until the adapter holds exactly n rows, so a count that settles at any other number
     * never satisfies it.
     */
    private static void waitForCount(SearchResultActivity a, int n) {
        waitFor(() -> list(a).getAdapter().getItemCount() == n);
    }

    @Test
    public void searchShowsMatchesAndANewQueryReplacesThem() {
        SearchResultActivity a = open(SearchResultActivity.class,
                new Intent().putExtra("isSearch", true).putExtra("searchValue", "老"));
        // The "searchValue" extra is placed in the search box, and the search for "老" matches two
        // seeded goods.
        SearchView box = a.findViewById(R.id.search_view);
        assertEquals("老", box.getQuery().toString());
        waitForCount(a, 2);
        assertNotNull(find(list(a), "老年营养奶粉"));
        assertNotNull(find(list(a), "老人防滑健步鞋"));

        // Tapping a row starts the detail screen with that row's goods code.
        tap(list(a), "老人防滑健步鞋");
        assertEquals("G1003", next(a, IndexToGoodsDetailActivity.class).getStringExtra("goodsCode"));

        // A new submitted query replaces the list rather than appending to it. Once a match for
        // "上门" appears the count is 2 again, not 4.
        box.setQuery("上门", true);
        waitFor(() -> find(list(a), "康复理疗上门服务") != null);
        assertEquals(2, list(a).getAdapter().getItemCount());

        // A query with no matches shows hint_layout instead of rows.
        box.setQuery("拐杖", true);
        waitFor(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void classResultsPageOnLoadMore() throws Exception {
        JSONArray goods = server.db.getJSONArray("goods");
        // Eleven copies of the second seeded goods, each with its own code and name, bring class
        // C3 to 12 goods. The first page then shows 10 rows and load-more appends the remaining 2.
        for (int i = 0; i < 11; i++) {
            goods.put(new JSONObject(goods.getJSONObject(1).toString()).put("goodsCode", "GX" + i).put("name", "营养餐" + i));
        }
        SearchResultActivity a = open(SearchResultActivity.class,
                new Intent().putExtra("isSearch", false).putExtra("goodsClassCode", "C3"));
        waitForCount(a, 10);
        SmartRefreshLayout refresh = a.findViewById(R.id.index_refresh);
        a.onLoadMore(refresh);
        waitForCount(a, 12);
        // onRefresh drops the appended page and loads the first page again, so the count goes back
        // to 10 and an original seeded goods is still among them.
        a.onRefresh(refresh);
        waitForCount(a, 10);
        assertTrue(find(list(a), "老年营养奶粉") != null);
    }

    @Test
    public void goodsListPageOpensTheDetail() throws Exception {
        // Here "isSearch" is passed as the string "false", and the bridge getter hands back that
        // same string.
        IndexToGoodsActivity a = open(IndexToGoodsActivity.class, new Intent().putExtra("isSearch", "false")
                .putExtra("goodsClassCode", "C4").putExtra("name", "生活用品"));
        // page() also checks that the loaded URL exists in the assets before returning the
        // "Android" bridge.
        Object bridge = page(a.findViewById(R.id.indexToGoods),
                "file:///android_asset/www/Itcarev5/html/indexToGoods/indexToGoods.html");
        assertEquals("false", call(bridge, "getIsSearch"));
        assertEquals("C4", call(bridge, "getGoodsClassCode"));
        assertEquals("U1001", call(bridge, "getUserCode"));
        assertEquals("G001", call(bridge, "getGovernmentCode"));
        // Calling sendIndexToGoodsDetail as the page's script would starts the native detail
        // screen for the given code.
        call(bridge, "sendIndexToGoodsDetail", "G1004");
        assertEquals("G1004", next(a, IndexToGoodsDetailActivity.class).getStringExtra("goodsCode"));
    }
}
