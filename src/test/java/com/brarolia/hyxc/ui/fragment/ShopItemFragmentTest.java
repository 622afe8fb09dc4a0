/*
 * Runs the shop list page of each goods class inside the home pager, against a stub server that
 * holds a known number of shops per class. page() moves the pager with a RxBus event and finds the
 * matching page that has a view. rows() counts the grid's adapter items, and scrollToEnd()
 * triggers a load-more by scrolling the page's NestedScrollView to its bottom. The tests cover a
 * first page of 100, the next page, pull to refresh, an empty class, the ad slot after an empty
 * page, failing loads and a null next page.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.activity.MainActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopItemFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private MainActivity main;

    /** Coats holds 101 shops (two pages of 100), Bags none, Hats and Caps 20 each. */
    @Before
    public void signIn() throws Exception {
        StringBuilder seed = new StringBuilder("{'users':[{'userId':'1','mobile':'13900000001','role':'user'}");
        // Each pair is {class id, shop count}; class 2 gets none.
        int[][] shops = {{1, 101}, {3, 20}, {4, 20}};
        for (int[] c : shops) {
            for (int i = 0; i < c[1]; i++) {
                // User ids read s<class>-<index>, so class 1's second shop is s1-1 and is named
                // Shop1.
                seed.append(",{'userId':'s").append(c[0]).append('-').append(i).append("','role':'shop','class_id':'")
                        .append(c[0]).append("','merchant_nickname':'Shop").append(i).append("'}");
            }
        }
        seed.append("],'classes':[{'id':'1','class_name':'Coats'},{'id':'2','class_name':'Bags'},"
                + "{'id':'3','class_name':'Hats'},{'id':'4','class_name':'Caps'}]}");
        server = TestApp.server(tmp.getRoot(), seed.toString());
        main = (MainActivity) TestApp.signIn(server, "13900000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The shown page of a class, after the home pager is moved to it. */
    private Fragment page(int index) {
        // Event 84 carries the pager index to switch to; settle lets the page build and load.
        RxBus.getDefault().post(84, index);
        TestApp.settle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("page0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Class ids start at 1, so index 0 maps to goodId 1; only a page that has built its
            // view counts.
            if (f.getArguments().getString("goodId").equals(String.valueOf(index + 1)) && f.getView() != null) {
                return f;
            }
        }
        // Fails the test when no attached page matches the index.
        throw new AssertionError("no page " + index);
    }

    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.shop_rv)).getAdapter().getItemCount();
    }

    private static void scrollToEnd(View page) {
        NestedScrollView scroll = page.findViewById(R.id.content_nestedscrollview);
        // Scrolls until the bottom of the content meets the bottom of the viewport, which is where
        // the page asks for its next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestApp.settle();
    }

    @Test
    public void listsTheShopsOfItsClassAndOpensOne() {
        View coats = page(0).getView();
        // Class 1 has 101 shops, but only the first 100 come on the first page.
        assertEquals(100, rows(coats));
        RecyclerView grid = coats.findViewById(R.id.shop_rv);
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Shop1", ((TextView) cell.findViewById(R.id.name_tv)).getText().toString());
        cell.findViewById(R.id.shop_rl).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Position 1 is class 1's shop with index 1, so its id is s1-1.
        assertEquals("s1-1", opened.getStringExtra("userId"));
    }

    @Test
    public void loadsTheNextPageAtTheEndAndReloadsOnPull() {
        Fragment page = page(0);
        View coats = page.getView();
        scrollToEnd(coats);
        // 100 + 1: the second page brings the last shop.
        assertEquals(101, rows(coats));

        // What the layout calls at the end of a pull (Robolectric doesn't play its spinner to the end).
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        TestApp.settle();
        // A refresh replaces the list with the first page again, so the count drops back to 100.
        assertEquals(100, rows(coats));
    }

    @Test
    public void classWithoutShopsShowsItsEmptyView() {
        View bags = page(1).getView();
        assertEquals(View.VISIBLE, bags.findViewById(R.id.nestedscrollview_empty).getVisibility());
        // With no shops the grid is hidden and the empty view shows the no-shop string.
        assertEquals(View.GONE, bags.findViewById(R.id.shop_rv).getVisibility());
        assertEquals(main.getString(R.string.no_shop), ((TextView) bags.findViewById(R.id.public_empty_view)).getText().toString());
    }

    /** An empty next page asks for an ad below the list; "no ad" from either service hides its slot. */
    @Test
    public void noAdHidesTheAdContainerForBothAdServices() {
        for (int type = 1; type <= 2; type++) {
            SpUtils.put("KEY_AD_TYPE", type);
            // Type 1 uses Hats (index 2) and type 2 uses Caps (index 3), so each ad service gets a
            // page that has not yet been scrolled.
            View shops = page(type + 1).getView();
            View ad = shops.findViewById(R.id.express_container);
            assertEquals(View.VISIBLE, ad.getVisibility());
            scrollToEnd(shops);
            // Both classes hold 20 shops, fewer than a full page, so the next page is empty and
            // the count stays at 20.
            assertEquals(20, rows(shops));
            assertEquals(View.GONE, ad.getVisibility());
        }
    }

    /** Issue 17: a failed next page is asked again; a failing first page is asked once (with banner and notice). */
    @Test
    public void failedLoadsAreAskedAgainOnlyByTheUser() throws Exception {
        Fragment page = page(0);
        View coats = page.getView();
        TestApp.failingServer();
        // This scroll to the end meets the failing server; scrolling back to the top afterwards
        // makes the next scrollToEnd a real move, so the end is reached anew.
        scrollToEnd(coats);
        ((NestedScrollView) coats.findViewById(R.id.content_nestedscrollview)).scrollTo(0, 0);
        // Points the client back at the stub server, so the second attempt succeeds and brings in
        // the 101st shop.
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
        scrollToEnd(coats);
        assertEquals(101, rows(coats));

        AtomicInteger requests = TestApp.failingServer();
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        TestApp.settle();
        // Three requests, each made once; any retry would raise the count.
        assertEquals(3, requests.get());
    }

    /** Issue 17: a next page answered with "data": null is taken as an empty one. */
    @Test
    public void nullNextPageIsAnEmptyPage() {
        ShopItemFragment page = (ShopItemFragment) page(0);
        NestedScrollView scroll = page.getView().findViewById(R.id.content_nestedscrollview);
        // No settle follows the scroll, so the null reply is handed in directly as the answer to
        // the load-more that the scroll starts.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        page.onSuccess(page.shopListTag, null);
        // The null page adds nothing, so the first 100 rows stay.
        assertEquals(100, rows(page.getView()));
    }
}
