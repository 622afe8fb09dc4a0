/*
 * Drives the winner's prize screen against a stub server, using the shop test's seed and signed in
 * as the user who won those prizes. Each test calls open() first and then reads each tab's text
 * through the shared page() helper. Tab 0 lists prizes with a redeem button, tab 1 shipped ones
 * with logistics and a receipt button, and tab 2 the received ones. Taps on rows and dialogs go
 * through PrizeFragmentTest's helpers.
 */
package com.brarolia.hyxc.ui.fragment;

import static com.brarolia.hyxc.ui.fragment.PrizeManagerShopItemFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.activity.PrizeManagerUserActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The prizes the user won, page by delivery status, and confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class PrizeManagerUserItemFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<PrizeManagerUserActivity> host;

    @After
    public void close() {
        // Runs after every test; both fields are set by open(), which each test calls before
        // anything else.
        host.destroy();
        server.stop();
    }

    private void open() throws Exception {
        // The temporary folder is the stub server's storage, so every test starts from the same
        // seed.
        server = TestApp.server(tmp.getRoot(), PrizeManagerShopItemFragmentTest.SEED);
        TestApp.signIn(server, "13900000002");
        host = Robolectric.buildActivity(PrizeManagerUserActivity.class).setup();
        // Lets the first page of each tab load before any text is read.
        TestApp.settle();
    }

    @Test
    public void listsTheWonPrizesAndConfirmsReceiptAfterAsking() throws Exception {
        open();
        assertEquals("Coat\n商家：Shop\n联系对方\n兑奖\nBag\n商家：Bob\n联系对方\n兑奖\n", page(host.get(), 0));
        // Only the start is matched, which leaves room for any text after the receipt button.
        assertTrue(page(host.get(), 1).startsWith("Hat\n商家：Shop\n联系对方\n兑奖\n物流\n确认收货"));
        PrizeFragmentTest.tapInRow(host.get().findViewById(R.id.tabs_content), "Hat", R.id.sh_tv);
        assertEquals("确认已收到奖品吗？", PrizeFragmentTest.dialogText());
        // Confirming moves Hat out of tab 1, which then shows only its empty text, and into tab 2.
        PrizeFragmentTest.confirmDialog();
        assertEquals("暂无记录~\n", page(host.get(), 1));
        assertTrue(page(host.get(), 2).startsWith("Hat\n商家：Shop"));
    }

    @Test
    public void receiptGoesOnlyFromTheTabThatAsked() throws Exception {
        open();
        // The redeem tap on tab 0 comes first, so two tabs have acted before tab 1 confirms the
        // receipt.
        PrizeFragmentTest.tapInRow(host.get().findViewById(R.id.tabs_content), "Coat", R.id.dj_tv);
        page(host.get(), 1);
        PrizeFragmentTest.tapInRow(host.get().findViewById(R.id.tabs_content), "Hat", R.id.sh_tv);
        PrizeFragmentTest.confirmDialog();
        // The confirmation must produce neither this toast nor any RxBus log entry, and Hat must
        // still move to tab 2.
        assertFalse(ShadowToast.showedToast("奖品尚未发货"));
        assertTrue(ShadowLog.getLogsForTag("RxBus").isEmpty());
        assertTrue(page(host.get(), 2).startsWith("Hat\n商家：Shop"));
    }

    @Test
    public void searchAfterALaterPageShowsTheFirstMatchesAndNullPagesKeepTheRows() throws Exception {
        open();
        PrizeManagerUserItemFragment f = (PrizeManagerUserItemFragment) PrizeManagerShopItemFragmentTest.secondPage(server,
                host.get(), "{'id':'x#','task_id':'p1','user_id':'2','status':1}");
        PrizeManagerShopItemFragmentTest.search(host.get(), "Bag");
        assertEquals("Bag\n商家：Bob\n联系对方\n兑奖\n", page(host.get(), 0));
        // Starting a load-more first makes the null reply on the next line count as a next page,
        // so the searched rows stay and only the no-more footer is added.
        f.loadMoreListener.onLoadMore();
        f.onSuccess(f.presenterTag, null);
        TestApp.settle();
        assertEquals("Bag\n商家：Bob\n联系对方\n兑奖\n没有更多了\n", TestApp.text(f.getView()));
    }
}
