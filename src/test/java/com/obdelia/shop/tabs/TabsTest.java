/*
 * Exercises each tab's content inside the tab activity opened by tabs(). It covers the home
 * banner, goods list and search, the classify lists, the health tab starting its own screen, the
 * mine menu, and the cart filled from a row added to server.db. Results are read from the shown
 * fragment's views and from the intent each tap starts.
 */
package com.obdelia.shop.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.index.IndexToGoodsDetailActivity;
import com.obdelia.shop.index.SearchResultActivity;
import com.obdelia.shop.ui.MyAddressActivity;
import com.obdelia.shop.zhiXiang.ZhiXiangActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Each tab's job as the user meets it inside the tab screen. */
public class TabsTest extends TabsBase {

    @Test
    public void homeShowsTheBannerAndTheRecommendedGoods() {
        BaseTabActivity a = tabs(new Intent());
        // The banner view holds a ViewPager as its first child, and the seed provides two banner
        // pages.
        ViewPager banner = (ViewPager) ((ViewGroup) homeAt(a, 0).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Scrolling to row 6 binds the goods rows. The count is the 4 leading rows plus 3 seeded
        // goods, so an extra goods or a missing leading row changes it.
        RecyclerView list = homeAt(a, 6);
        assertEquals(4 + 3, list.getAdapter().getItemCount());
        for (String goods : new String[]{"上门保洁服务", "老年营养奶粉", "老人防滑健步鞋"}) {
            assertNotNull(goods, find(list, goods));
        }
        // Tapping a goods row starts the detail screen with that goods code.
        tap(list, "老年营养奶粉");
        assertEquals("G1002", next(a, IndexToGoodsDetailActivity.class).getStringExtra("goodsCode"));
    }

    @Test
    public void homeSearchOpensTheResults() {
        BaseTabActivity a = tabs(new Intent());
        ((SearchView) shown(a, 0).findViewById(R.id.search_view)).setQuery("奶粉", true);
        // Submitting in the home search box opens the result screen in search mode with the query
        // text.
        Intent search = next(a, SearchResultActivity.class);
        assertTrue(search.getBooleanExtra("isSearch", false));
        assertEquals("奶粉", search.getStringExtra("searchValue"));
    }

    @Test
    public void classifyShowsTheClasses() {
        BaseTabActivity a = tabs(new Intent());
        View classify = tapTab(a, 1);
        View left = classify.findViewById(R.id.classify_list);
        // The class names arrive by reply, so the first one is waited for before the whole set is
        // checked and the right-hand list is polled.
        waitFor(() -> find(left, "居家服务") != null);
        assertTrue(texts(left).containsAll(java.util.List.of("居家服务", "康复护理", "营养保健", "生活用品")));
        waitFor(() -> find(classify.findViewById(R.id.classify_product_list), "家政保洁") != null);
    }

    @Test
    public void healthOpensTheHealthHome() {
        BaseTabActivity a = tabs(new Intent());
        // Selecting the health tab starts ZhiXiangActivity at once.
        tapTab(a, 2);
        next(a, ZhiXiangActivity.class);
        // back from the health home, the tab offers it again
        tap(shown(a, 2), "智享健康");
        next(a, ZhiXiangActivity.class);
    }

    @Test
    public void mineShowsTheNameAndOpensAMenuRow() {
        BaseTabActivity a = tabs(new Intent());
        View mine = tapTab(a, 3);
        // The user's name comes from a reply, so it is polled before a menu row is tapped.
        waitFor(() -> find(mine, "张阿姨") != null);
        tap(mine, "收货地址");
        next(a, MyAddressActivity.class);
    }

    @Test
    public void cartShowsItsItems() throws Exception {
        // A cart row with two of price code P10031 is added for the user before the screen opens.
        // The cart then shows the seller, the goods name and that price code's attribute text.
        server.db.getJSONArray("cartGoods").put(new JSONObject().put("cartGoodsCode", "CG1").put("userCode", "U1001")
                .put("goodsCode", "G1003").put("goodsPriceCode", "P10031").put("number", 2).put("planTime", "")
                .put("createTime", "2024-05-01 10:00:00"));
        BaseTabActivity a = tabs(new Intent());
        // The cart tab is tapped only after two cart replies, so its list is already filled.
        replies("/AppCare/Cart", 2);
        View cart = tapTab(a, 4);
        assertTrue(texts(cart).containsAll(java.util.List.of("足安鞋业", "老人防滑健步鞋", "39 黑色")));
    }
}
