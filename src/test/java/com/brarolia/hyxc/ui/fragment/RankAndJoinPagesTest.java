/*
 * Opens the ranking and participants pages for prize p1 as user 2 (Ann), who holds that prize's
 * one join. One test makes every load fail and counts the requests. The other hands each page an
 * empty reply for its next page and checks that the first page's rows stay. The rank page is the
 * first attached fragment and the participants page the second.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.bean.RankBean;
import com.brarolia.hyxc.ui.activity.RankAndJoinActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** The ranking and participants pages of a draw: a failing load, an empty next page. */
@RunWith(RobolectricTestRunner.class)
public class RankAndJoinPagesTest {
    /**
     * One shop, one user, one prize owned by the shop and one join of that prize by the user.
     */
    private static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Shop','role':'shop'},"
            + "{'userId':'2','mobile':'13900000002','nickName':'Ann','role':'user'}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat','status':1}],"
            + "'joins':[{'id':'j1','task_id':'p1','user_id':'2'}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<RankAndJoinActivity> screen;
    private AtomicInteger requests;

    @After
    public void close() {
        screen.destroy();
        server.stop();
    }

    private RankAndJoinActivity open(boolean failing) throws Exception {
        server = TestApp.server(tmp.getRoot(), SEED);
        TestApp.signIn(server, "13900000002");
        // The failing server is set only after sign-in, so only the screen's own loads fail;
        // requests stays null in the other test.
        if (failing) {
            requests = TestApp.failingServer();
        }
        // These extras pick the prize whose rank and join lists are loaded.
        screen = Robolectric.buildActivity(RankAndJoinActivity.class, new Intent()
                .putExtra("status", 2).putExtra("joinNum", "1").putExtra("prizeId", "p1")).setup();
        TestApp.settle();
        return screen.get();
    }

    @Test
    public void failingFirstPagesAreAskedOnce() throws Exception {
        open(true);
        // Two requests: one first-page load each for the rank and participants pages, and no
        // retry.
        assertEquals(2, requests.get());
    }

    @Test
    public void nullNextPagesKeepTheRows() throws Exception {
        RankAndJoinActivity a = open(false);
        RankPrizeFragment rank = (RankPrizeFragment) a.getSupportFragmentManager().getFragments().get(0);
        JoinPrizeFragment joins = (JoinPrizeFragment) a.getSupportFragmentManager().getFragments().get(1);
        // Starting a load-more first makes the reply on the next line count as a next page.
        rank.loadMoreListener.onLoadMore();
        // Rank gets an empty bean and participants a null one; both must leave the first page's
        // rows in place.
        rank.onSuccess(rank.presenterTag, new RankBean());
        joins.loadMoreListener.onLoadMore();
        joins.onSuccess(joins.presenterTag, null);
        TestApp.settle();
        // Ann's single join shows as +1 on the rank list.
        assertTrue(TestApp.text(rank.getView()).contains("Ann\n+1张\n"));
        // Ann's row stays and the no-more footer follows it.
        assertEquals("Ann\n没有更多了\n", TestApp.text(joins.getView()));
    }
}
