/*
 * Robolectric tests for the prize tab (index 2) of ShopManagerContainerActivity, signed in as shop
 * user 1, who is set as a member on the stub server. The seed gives user 1 prizes with statuses 1,
 * 2 and 0, adds one prize of user 2, and adds a join on p2. Each status has its own
 * PrizeItemFragment child whose position argument equals the status, in tab order 1, 2, 0. The
 * tests read page text, switch tabs by tapping titles, and close prizes through a row's close
 * button and the confirm dialog. The public static helpers are shared, and MineFragment2Test uses
 * dialogText.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.activity.ShopManagerContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The merchant's prize tabs in the member's management screen: lists by status, closing a draw. */
@RunWith(RobolectricTestRunner.class)
public class PrizeFragmentTest {
    /**
     * p2 has one join, j1 by user 2, which shows on its row and blocks closing it. p5 belongs to
     * user 2 and must not appear on user 1's pages.
     */
    private static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Shop','role':'shop'},"
            + "{'userId':'2','mobile':'13900000002','nickName':'Buyer','role':'user'}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat','status':1},{'id':'p2','user_id':'1','title':'Hat','status':1},"
            + "{'id':'p3','user_id':'1','title':'Bag','status':2},{'id':'p4','user_id':'1','title':'Cap','status':0},"
            + "{'id':'p5','user_id':'2','title':'Other','status':1}],"
            + "'joins':[{'id':'j1','task_id':'p2','user_id':'2'}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<ShopManagerContainerActivity> host;
    private PrizeFragment prizes;

    @Before
    public void openPrizeTab() throws Exception {
        server = TestApp.server(tmp.getRoot(), SEED);
        // Set before sign-in, so the session starts with the member state.
        server.setMember("1", 1, 1);
        TestApp.signIn(server, "13900000001");
        // setup takes the activity through create, start and resume, so its tabs bar can be
        // clicked.
        host = Robolectric.buildActivity(ShopManagerContainerActivity.class).setup();
        ((ViewGroup) host.get().findViewById(R.id.tabs_bar)).getChildAt(2).performClick();
        TestApp.settle();
        prizes = (PrizeFragment) host.get().getSupportFragmentManager().findFragmentByTag("page2");
    }

    @After
    public void close() {
        host.destroy();
        server.stop();
    }

    /** The list page for a status (1, 2 or 0), as PrizeFragment made it. */
    private String page(int status) {
        return TestApp.text(item(status).getView());
    }

    private PrizeItemFragment item(int status) {
        // Finds a child fragment by its position argument. A status without a page throws an
        // AssertionError naming that status instead of returning null.
        for (Fragment f : prizes.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == status) {
                return (PrizeItemFragment) f;
            }
        }
        throw new AssertionError("no page " + status);
    }

    public static View find(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals text, or null. Partial
        // matches do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the button of the list row showing this text (rows are R.id.prize_rl or prize_m_rl). */
    public static void tapInRow(View root, String text, int id) {
        View row = find(root, text);
        // Climbs from the matching TextView to the nearest row ancestor, so the button found next
        // belongs to that row.
        while (row.getId() != R.id.prize_rl && row.getId() != R.id.prize_m_rl) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        TestApp.settle();
    }

    /** The message of the dialog shown last. */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
    }

    /** Taps the confirm button of the dialog shown last, then lets the answers come. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TestApp.settle();
    }

    @Test
    public void tabsListTheMerchantsOwnPrizesByStatus() {
        // The status 1 page lists Coat and Hat with Hat's one entrant, and shows neither user 2's
        // prize nor the status 2 prize.
        assertTrue(page(1).contains("Coat") && page(1).contains("Hat") && page(1).contains("1人参与"));
        assertFalse(page(1).contains("Other") || page(1).contains("Bag"));
        // The pager starts on its first tab, the status 1 page.
        assertEquals(0, prizes.viewPager.getCurrentItem());
        // The two other titles map to pager indexes 1 and 2, whose pages hold statuses 2 and 0.
        tapTab("已开奖");
        assertEquals(1, prizes.viewPager.getCurrentItem());
        assertTrue(page(2).contains("Bag") && !page(2).contains("Coat"));
        tapTab("已关闭");
        assertEquals(2, prizes.viewPager.getCurrentItem());
        assertTrue(page(0).contains("Cap") && !page(0).contains("Bag"));
    }

    @Test
    public void tappingTheSelectedTabAfterASwipeShowsItsPage() {
        // Moves the pager without a tab click, then taps the first tab's title, and the pager must
        // come back to index 0.
        prizes.viewPager.setCurrentItem(1);
        tapTab("待开奖");
        assertEquals(0, prizes.viewPager.getCurrentItem());
    }

    @Test
    public void nullNextPageKeepsTheRows() {
        PrizeItemFragment open = item(1);
        // Starts a next-page load, then answers it with null through onSuccess and prizeListTag.
        // The first page's rows must stay.
        open.loadMoreListener.onLoadMore();
        open.onSuccess(open.prizeListTag, null);
        TestApp.settle();
        assertTrue(page(1).contains("Coat"));
    }

    private void tapTab(String title) {
        ((View) find(prizes.getView(), title).getParent()).performClick();
        TestApp.settle();
    }

    @Test
    public void closingAfterConfirmTellsAndReloadsTheLists() {
        // Coat (p1) has no entrants, so its close button asks for confirmation first.
        tapInRow(prizes.getView(), "Coat", R.id.close_tv);
        assertEquals("确定要关闭该抽奖活动吗？", dialogText());
        confirmDialog();
        // The toast text is read from its view. Coat then leaves the status 1 page and shows on
        // the status 0 page, so both lists were reloaded.
        assertEquals("已关闭", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(page(1).contains("Coat"));
        assertTrue(page(0).contains("Coat"));
    }

    @Test
    public void closingInOneTabLeavesThePrizeChosenInAnother() {
        tapTab("已开奖");
        // Taps hit_tv on Bag in the status 2 page before Coat is closed from the status 1 page.
        tapInRow(prizes.getView(), "Bag", R.id.hit_tv);
        tapTab("待开奖");
        tapInRow(prizes.getView(), "Coat", R.id.close_tv);
        confirmDialog();
        // Closing Coat leaves the other choice alone: status 0 gains Coat but not Bag, Bag stays
        // on status 2, and nothing is logged under the RxBus tag.
        assertTrue(page(0).contains("Coat") && !page(0).contains("Bag"));
        assertTrue(page(2).contains("Bag"));
        assertTrue(ShadowLog.getLogsForTag("RxBus").isEmpty());
    }

    @Test
    public void closingADrawWithEntriesIsRefused() {
        // Hat (p2) already has an entrant, so the dialog states the count and refuses instead of
        // asking.
        tapInRow(prizes.getView(), "Hat", R.id.close_tv);
        assertEquals("该抽奖已有1人参与,无法关闭", dialogText());
        confirmDialog();
        // Someone enters the draw after the list showed it with none: the server refuses.
        server.add("joins", "{'id':'j2','task_id':'p1','user_id':'2'}");
        // The list still shows Coat with no entrant, so the confirm dialog is offered. The
        // server's refusal arrives as a toast, and Coat stays on the status 1 page.
        tapInRow(prizes.getView(), "Coat", R.id.close_tv);
        confirmDialog();
        assertEquals("该抽奖已有人参与,无法关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(page(1).contains("Coat"));
    }
}
