/*
 * Robolectric tests for PrizeManagerShopActivity, signed in as shop user 1. Page 0 lists status 1
 * orders on user 1's prizes, and page 1 lists status 2 orders, with each row showing the prize
 * title and the winner's nickname. The seed includes an order on p2 won by user 3, another shop,
 * and an order on user 3's prize p3 that must not appear. The static helpers page, secondPage and
 * search take the host and the server as arguments instead of reading this class's fields.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.activity.PrizeManagerShopActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The merchant's prizes to hand over, page by delivery status, and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class PrizeManagerShopItemFragmentTest {
    /**
     * Orders with status 1 fill page 0 and those with status 2 fill page 1. o4 is on p3, owned by
     * user 3, so user 1 never sees it.
     */
    static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Shop','role':'shop'},"
            + "{'userId':'2','mobile':'13900000002','nickName':'Ann','role':'user'},"
            + "{'userId':'3','mobile':'13900000003','nickName':'Bob','role':'shop'}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat'},{'id':'p2','user_id':'1','title':'Hat'},"
            + "{'id':'p3','user_id':'3','title':'Bag'}],"
            + "'orders':[{'id':'o1','task_id':'p1','user_id':'2','status':1},{'id':'o2','task_id':'p2','user_id':'3','status':1},"
            + "{'id':'o3','task_id':'p2','user_id':'2','status':2},{'id':'o4','task_id':'p3','user_id':'2','status':1}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<PrizeManagerShopActivity> host;

    @Before
    public void open() throws Exception {
        server = TestApp.server(tmp.getRoot(), SEED);
        TestApp.signIn(server, "13900000001");
        host = Robolectric.buildActivity(PrizeManagerShopActivity.class).setup();
        TestApp.settle();
    }

    @After
    public void close() {
        host.destroy();
        server.stop();
    }

    /** Shows page i by its tab and returns the text it shows. */
    static String page(FragmentActivity host, int i) {
        ((ViewGroup) host.findViewById(R.id.tabs_bar)).getChildAt(i).performClick();
        TestApp.settle();
        return TestApp.text(host.getSupportFragmentManager().findFragmentByTag("page" + i).getView());
    }

    @Test
    public void pagesListTheMerchantsWonPrizesByStatus() {
        String toShip = page(host.get(), 0);
        // Each row is the title, a newline, then the winner line. Hat's winner on page 0 is Bob,
        // because o2 is the status 1 order on p2.
        assertTrue(toShip.contains("Coat\n中奖者：Ann") && toShip.contains("Hat\n中奖者：Bob"));
        assertFalse(toShip.contains("Bag"));
        String shipped = page(host.get(), 1);
        // Page 1 starts with Hat won by Ann from o3, the only status 2 order on user 1's prizes.
        assertTrue(shipped, shipped.startsWith("Hat\n中奖者：Ann\n") && !shipped.contains("Coat"));
    }

    /** Adds ten rows (order with "#" numbered) to page 0, reloads it and scrolls to its second page. */
    static LazyFragment secondPage(StubServer server, FragmentActivity host, String order) {
        // Replacing "#" with 0 to 9 gives distinct ids such as x0 and x9. With the order used in
        // this class, page 0 grows from two rows to twelve.
        for (int i = 0; i < 10; i++) {
            server.add("orders", order.replace("#", "" + i));
        }
        page(host, 0);
        LazyFragment f = (LazyFragment) host.getSupportFragmentManager().findFragmentByTag("page0");
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        TestApp.settle();
        ((RecyclerView) f.getView().findViewById(R.id.trend_rv)).scrollBy(0, 100000);
        TestApp.settle();
        return f;
    }

    @Test
    public void searchAfterALaterPageShowsTheFirstMatches() {
        secondPage(server, host.get(), "{'id':'x#','task_id':'p1','user_id':'2','status':1}");
        // A search made after the second page has loaded must show the first page of matches, here
        // only Hat's single status 1 row.
        search(host.get(), "Hat");
        // The whole page text is compared, so no row loaded earlier may remain. The row's two
        // buttons follow the winner line.
        assertEquals("Hat\n中奖者：Bob\n联系对方\n发货\n", page(host.get(), 0));
    }

    @Test
    public void nullNextPageKeepsTheRows() {
        PrizeManagerShopItemFragment f = (PrizeManagerShopItemFragment) host.get().getSupportFragmentManager().findFragmentByTag("page0");
        // Asks for the next page, then answers it with null through onSuccess and presenterTag.
        // Coat from the first page must stay listed.
        f.loadMoreListener.onLoadMore();
        f.onSuccess(f.presenterTag, null);
        TestApp.settle();
        assertTrue(TestApp.text(f.getView()).contains("Coat"));
    }

    /** Types into the screen's search field and presses the search action. */
    static void search(FragmentActivity host, String text) {
        EditText field = host.findViewById(R.id.tabs_search_et);
        field.setText(text);
        // Calling onEditorAction with the search action runs the field's action handler as the
        // keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle();
    }

    @Test
    public void searchFieldKeepsTheRowsWithTheKeywordUntilEmptied() {
        // The spaces around Hat do not change the result, which equals the plain Hat search.
        search(host.get(), " Hat ");
        assertEquals("Hat\n中奖者：Bob\n联系对方\n发货\n", page(host.get(), 0));
        // An empty search brings back all rows.
        search(host.get(), "");
        String all = page(host.get(), 0);
        assertTrue(all.contains("Coat") && all.contains("Hat"));
    }
}
