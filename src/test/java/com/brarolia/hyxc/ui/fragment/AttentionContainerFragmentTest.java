/*
 * Tests tab 3 of MainActivity, a container fragment tagged "page3" whose ViewPager shows
 * AttentionFragment for followed users and AttentionTrendFragment for their trends. open() seeds
 * the server unless it is given null, in which case the test has already built server itself; it
 * then signs in and taps tab 3. find() searches a view tree for an exact text, and showTrends taps
 * the parent of the 动态 label. child() fetches one of the container's child fragments by class, so
 * tests can call its refresh and load-more hooks directly. The tests cover user and trend lists,
 * empty views, paging, tab taps after pager moves, a failing server, null load-more data and
 * saving pictures.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** MainActivity's tab 3: followed users and their trends under the 商户 / 动态 tabs. */
@RunWith(RobolectricTestRunner.class)
public class AttentionContainerFragmentTest {
    /**
     * User 1 follows only user 2, so Alice and her trend t1 must appear while Bob and t2 must not;
     * user 3 follows nobody and is used for the empty case.
     */
    private static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Me'},"
            + "{'userId':'2','nickName':'Alice'},{'userId':'3','mobile':'13900000003','nickName':'Bob'}],"
            + "'follows':[{'user_id':'1','follow_id':'2'}],"
            + "'trends':[{'id':'t1','user_id':'2','dynamic_title':'Alice coat'},"
            + "{'id':'t2','user_id':'3','dynamic_title':'Bob hat'}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Activity main;

    @After
    public void stop() {
        server.stop();
    }

    /** The view under root showing exactly this text. */
    static View find(View root, String text) {
        // Depth-first and in child order: the first TextView whose whole text equals text is
        // returned, and null means no match anywhere under root.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Tab 3 of the user with this phone signed in: the container's view. */
    private View open(String phone) throws Exception {
        // A null phone means the caller has already created server with its own seed; the sign-in
        // then uses 13900000001.
        if (phone != null) {
            server = TestApp.server(tmp.getRoot(), SEED);
        }
        main = TestApp.signIn(server, phone == null ? "13900000001" : phone);
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(3).performClick();
        TestApp.settle();
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page3").getView();
    }

    private void showTrends(View page) {
        ((View) find(page.findViewById(R.id.activity_type_layout), "动态").getParent()).performClick();
        TestApp.settle();
        // Page 1 of the container's pager is the trend list.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void listsFollowedUsersOpensOneAndSwitchesToTheirTrends() throws Exception {
        View page = open("13900000001");
        String shown = TestApp.text(page.findViewById(R.id.attention_rv));
        assertTrue(shown, shown.contains("Alice"));
        assertFalse(shown, shown.contains("Bob"));

        ((View) find(page, "Alice").getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("userId"));

        showTrends(page);
        shown = TestApp.text(page.findViewById(R.id.shop_rv));
        assertTrue(shown, shown.contains("Alice coat"));
        assertFalse(shown, shown.contains("Bob hat"));
    }

    @Test
    public void followingNobodyShowsBothEmptyViews() throws Exception {
        View page = open("13900000003");
        assertTrue(TestApp.text(page).contains(main.getString(R.string.no_attention) + "\n"));
        showTrends(page);
        assertTrue(TestApp.text(page).contains(main.getString(R.string.no_attention_trend)));
    }

    @Test
    public void followedUsersComeTenAPageAsTheListScrolls() throws Exception {
        StringBuilder users = new StringBuilder("{'users':[{'userId':'1','mobile':'13900000001'}");
        StringBuilder follows = new StringBuilder("],'follows':[");
        // Adds users 2 to 13, each followed by user 1, which gives twelve follows; a comma is
        // written only before entries after the first.
        for (int i = 2; i <= 13; i++) {
            users.append(",{'userId':'").append(i).append("','nickName':'U").append(i).append("'}");
            follows.append(i > 2 ? "," : "").append("{'user_id':'1','follow_id':'").append(i).append("'}");
        }
        server = TestApp.server(tmp.getRoot(), users + "" + follows + "]}");
        View page = open(null);
        RecyclerView list = page.findViewById(R.id.attention_rv);
        // With ten users a page, 11 is ten rows plus one extra item, and after the scroll 13 is
        // all twelve plus that item.
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        TestApp.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        TestApp.settle();
        // A further scroll finds nothing more, and the last item shows the no-more text.
        assertTrue(TestApp.text(list).endsWith("没有更多了\n"));
    }

    /** The container's page of this class. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T child(Class<T> type) {
        // The search runs over the container's child fragment manager, not the activity's.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page3")
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void tappingTheFirstTabAfterASwipeShowsTheFirstPage() throws Exception {
        View page = open("13900000001");
        ViewPager pager = page.findViewById(R.id.vp);
        // Moves the pager to page 1 without a tab tap; tapping the 商户 tab must still return it to
        // page 0.
        pager.setCurrentItem(1);
        ((View) find(page.findViewById(R.id.activity_type_layout), "商户").getParent()).performClick();
        TestApp.settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailingFirstPageIsAskedForOnce() throws Exception {
        View page = open("13900000001");
        showTrends(page);
        // From here each request fails and the counter counts them; two refreshes giving exactly 2
        // shows that neither fragment asked again after its failure.
        AtomicInteger requests = TestApp.failingServer();
        child(AttentionFragment.class).onRefresh();
        TestApp.settle();
        child(AttentionTrendFragment.class).onRefresh();
        TestApp.settle();
        assertEquals(2, requests.get());
        // After the failure the trend page shows its empty text.
        assertTrue(TestApp.text(page).contains(main.getString(R.string.no_attention_trend)));
    }

    @Test
    public void aLoadMoreWithNullDataKeepsTheList() throws Exception {
        View page = open("13900000001");
        showTrends(page);
        AttentionFragment users = child(AttentionFragment.class);
        // Each fragment gets onLoadMore followed by onSuccess with its own tag and null data; both
        // lists must keep their rows.
        users.scrollListener.onLoadMore();
        users.onSuccess(users.presenterTag, null);
        AttentionTrendFragment trends = child(AttentionTrendFragment.class);
        trends.loadMoreListener.onLoadMore();
        trends.onSuccess(trends.trendListTag, null);
        TestApp.settle();
        assertTrue(TestApp.text(page.findViewById(R.id.attention_rv)).contains("Alice"));
        assertTrue(TestApp.text(page.findViewById(R.id.shop_rv)).contains("Alice coat"));
    }

    @Test
    public void savingATrendsPicturesSavesEachOneThatDownloads() throws Exception {
        // Adds three image paths joined by '|' to Alice's trend; only a.png and b.png are written
        // under tmp/img, so img/gone.png cannot be downloaded.
        server = TestApp.server(tmp.getRoot(), SEED.replace("'dynamic_title':'Alice coat'",
                "'dynamic_title':'Alice coat','dynamic_img':'img/a.png|img/gone.png|img/b.png'"));
        File img = tmp.newFolder("img");
        Files.write(new File(img, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(img, "b.png").toPath(), new byte[]{4, 5});
        View page = open(null);
        showTrends(page);
        find(page, "Alice coat").performClick();
        // In this test, the bus post on code 38 with data "1", after tapping the trend, is what
        // starts the picture save.
        RxBus.getDefault().post(38, "1");
        File saved = new File(Environment.getExternalStorageDirectory(), "dbshy");
        // The save finishes asynchronously, so settle is repeated up to 20 times until at least
        // two files exist; exactly two then must be present, one for each image that downloaded.
        for (int i = 0; i < 20 && (saved.list() == null || saved.list().length < 2); i++) {
            TestApp.settle();
        }
        assertEquals(2, saved.list().length);
    }
}
