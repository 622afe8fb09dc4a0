/*
 * Robolectric tests for the stall tab (index 1) of the main screen. Each test seeds a StubServer
 * through TestApp with the signed-in user ME plus some dk-role users, signs in, taps tab 1 and
 * reads the view of the page1 fragment. The tests check the grid's text and the detail activity a
 * tap starts, and the empty view when no stalls are seeded. They also check the ad container
 * across tab switches for ad types 1 and 2, and paging of 101 stalls into pages of 100 and 1,
 * including failed and null next pages. The server field is set only by stallTab, which every test
 * reaches first, directly or through twoPages.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.ui.activity.DkDetailActivity;
import com.brarolia.hyxc.ui.activity.MainActivity;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** MainActivity's stall tab: the grid of DK accounts, opening one, the empty page, the ad slot. */
@RunWith(RobolectricTestRunner.class)
public class DKItemFragmentTest {
    /**
     * The signed-in user's seed record, whose mobile matches the number stallTab signs in with.
     * The users argument is appended right after it inside the array, so each extra record must
     * begin with a comma.
     */
    private static final String ME = "{'userId':'9','mobile':'13900000009','nickName':'Me','role':'user'}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in on this seed's users and opens tab 1. */
    private View stallTab(String users) throws Exception {
        // The seed is a JSON-like string with single quotes, and users is spliced between ME and
        // the closing bracket of the users array.
        server = TestApp.server(tmp.getRoot(), "{'users':[" + ME + users + "]}");
        FragmentActivity main = (FragmentActivity) TestApp.signIn(server, "13900000009");
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(1).performClick();
        TestApp.settle();
        // Tab fragments are found by the tag "page" plus the tab index, the same scheme the other
        // tab tests use.
        return main.getSupportFragmentManager().findFragmentByTag("page1").getView();
    }

    @Test
    public void gridListsStallsAndTapOpensTheStall() throws Exception {
        // Two dk-role users seeded in this order, so the grid is expected to show Stall A and then
        // Stall B.
        View page = stallTab(",{'userId':'21','mobile':'13900000021','role':'dk','dk_nickname':'Stall A'},"
                + "{'userId':'22','mobile':'13900000022','role':'dk','dk_nickname':'Stall B'}");
        RecyclerView grid = page.findViewById(R.id.shop_rv);
        String shown = TestApp.text(grid);
        // Looking for both names with a newline between them checks that they are adjacent and in
        // seed order.
        assertTrue(shown, shown.contains("Stall A\nStall B"));

        // Adapter position 1 is the second seeded stall, so the started intent must carry userId
        // 22. The click goes to the shop_rl view inside the item, not to the item root.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shop_rl).performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity returns the one queued by the click.
        Intent started = shadowOf((FragmentActivity) page.getContext()).getNextStartedActivity();
        assertEquals(DkDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("22", started.getStringExtra("userId"));
    }

    @Test
    public void noStallsShowsTheEmptyHint() throws Exception {
        // An empty users string leaves only ME in the seed, so no stalls exist.
        View page = stallTab("");
        assertEquals(View.GONE, page.findViewById(R.id.shop_rv).getVisibility());
        assertEquals(page.getContext().getString(R.string.no_shop_dk),
                TestApp.text(page.findViewById(R.id.nestedscrollview_empty)).trim());
    }

    /** Issue 6: back on the home tab the top ad loads; "no ad" (GDT or GroMore) hides its container. */
    @Test
    public void noAdHidesTheAdContainer() throws Exception {
        View page = stallTab("");
        // Runs once per ad type. Type 1 reuses the activity from stallTab, while type 2 builds a
        // new MainActivity after the preference is stored, so that activity is created under the
        // new type.
        for (int adType = 1; adType <= 2; adType++) {
            SpUtils.put("KEY_AD_TYPE", adType);
            MainActivity main = adType == 1 ? (MainActivity) page.getContext()
                    : Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup tabs = main.findViewById(R.id.tabs_bar);
            tabs.getChildAt(1).performClick();
            View ad = main.getSupportFragmentManager().findFragmentByTag("page1").getView()
                    .findViewById(R.id.express_container);
            // Read before any settle: the container starts visible, and only the switch to tab 0
            // followed by settle must hide it.
            assertEquals(View.VISIBLE, ad.getVisibility());
            tabs.getChildAt(0).performClick();
            TestApp.settle();
            assertEquals(View.GONE, ad.getVisibility());
        }
    }

    /** 101 stalls: a first page of 100, a next page of 1. */
    private View twoPages() throws Exception {
        StringBuilder stalls = new StringBuilder();
        // 101 records with userIds s0 to s100 and no mobile, one more than the first page holds.
        for (int i = 0; i < 101; i++) {
            stalls.append(",{'userId':'s").append(i).append("','role':'dk','dk_nickname':'Stall ").append(i).append("'}");
        }
        return stallTab(stalls.toString());
    }

    private static void scroll(View page, boolean toEnd) {
        NestedScrollView scroll = page.findViewById(R.id.content_nestedscrollview);
        // Scrolling to the child's measured height minus the scroll view's own height reaches the
        // bottom, which these tests use to ask for the next page. Passing false returns to the
        // top.
        scroll.scrollTo(0, toEnd ? scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight() : 0);
    }

    private static int rows(View page) {
        // Counts through the adapter, so rows that are not bound to views are counted as well.
        return ((RecyclerView) page.findViewById(R.id.shop_rv)).getAdapter().getItemCount();
    }

    /** Issue 17: a failing first page is asked once (with the banner); a failed next page is asked again. */
    @Test
    public void failedLoadsAreAskedAgainOnlyByTheUser() throws Exception {
        View page = twoPages();
        assertEquals(100, rows(page));
        // From here requests fail, so the next-page request made by this scroll to the end brings
        // no rows. The base URL is set back to the stub server's port further down.
        TestApp.failingServer();
        scroll(page, true);
        TestApp.settle();
        // Scrolling up and then down again is the user's second ask. Once the stub server's URL is
        // restored, this ask loads the 101st row.
        scroll(page, false);
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
        scroll(page, true);
        TestApp.settle();
        assertEquals(101, rows(page));

        AtomicInteger requests = TestApp.failingServer();
        Fragment stall = ((FragmentActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("page1");
        ((SwipeRefreshLayout.OnRefreshListener) stall).onRefresh();
        TestApp.settle();
        // One refresh gives exactly two requests, the list once and the banner once, so the failed
        // list is not retried by itself.
        assertEquals(2, requests.get());
    }

    /** Issue 17: a next page answered with "data": null is taken as an empty one. */
    @Test
    public void nullNextPageIsAnEmptyPage() throws Exception {
        View page = twoPages();
        scroll(page, true);
        DKItemFragment stall = (DKItemFragment) ((FragmentActivity) page.getContext()).getSupportFragmentManager().findFragmentByTag("page1");
        // After the scroll has asked for the next page, onSuccess is called directly with the
        // fragment's listTag and a null answer. The 100 rows already shown must remain.
        stall.onSuccess(stall.listTag, null);
        assertEquals(100, rows(page));
    }
}
