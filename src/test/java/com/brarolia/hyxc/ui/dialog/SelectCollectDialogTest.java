/*
 * Reaches SelectCollectDialog as a user would: signs in as user 9, opens tab 2, taps the first
 * trend, then taps collect_tv on the detail screen. openFolders seeds the server with the given
 * collect rows and returns that dialog, and tapCollect reopens it from the same detail screen. The
 * tests check listing and filing into a folder, the empty hint and folder creation, and that a
 * dismissed picker takes no reload. They also check that a null load-more page keeps the rows.
 * openFolders creates server and stop() stops it, so each test must open first.
 */
package com.brarolia.hyxc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Filing a trend into a favourites folder from its page (trend tab row, then collect_tv). */
@RunWith(RobolectricTestRunner.class)
public class SelectCollectDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Activity detail;

    /** Sees the trend lists' refresh signal. */
    static class Refreshes {
        /**
         * Records each message received under code 30; only the number of posts is checked.
         */
        final List<String> posts = new ArrayList<>();

        @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
        public void onRefresh(String msg) {
            posts.add(msg);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in, opens the first trend of the trend tab, taps its collect button. */
    private Dialog openFolders(String collects) throws Exception {
        // collects is spliced into the seed as raw text, so an empty argument gives an empty
        // folder list.
        server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001'},"
                + "{'userId':'9','mobile':'13900000009'}],'trends':[{'id':'t1','user_id':'1','dynamic_title':'coat'}],"
                + "'collects':[" + collects + "]}");
        FragmentActivity main = (FragmentActivity) TestApp.signIn(server, "13900000009");
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(2).performClick();
        TestApp.settle();
        // The trend tab's fragment is tagged "page2"; the first row of its list opens the detail
        // screen.
        RecyclerView trends = main.getSupportFragmentManager().findFragmentByTag("page2").getView().findViewById(R.id.shop_rv);
        trends.findViewHolderForAdapterPosition(0).itemView.performClick();
        detail = TestApp.next(main);
        return tapCollect();
    }

    private Dialog tapCollect() {
        detail.findViewById(R.id.collect_tv).performClick();
        TestApp.settle();
        // The most recently shown dialog is the folder picker that this tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String shown(Dialog dialog) {
        return TestApp.text(dialog.getWindow().getDecorView());
    }

    private static void pickFirst(Dialog dialog) {
        ((RecyclerView) dialog.findViewById(R.id.attention_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.settle();
    }

    @Test
    public void pickingAFolderAddsTheFavouritePostsRefreshAndCloses() throws Exception {
        // Folder c1 belongs to the signed-in user 9 and c2 to user 1, so only Winter may be
        // listed, with a count of 0.
        Dialog folders = openFolders("{'id':'c1','user_id':'9','name':'Winter'},{'id':'c2','user_id':'1','name':'Theirs'}");
        assertTrue(shown(folders), shown(folders).contains("Winter\n0条") && !shown(folders).contains("Theirs"));
        Refreshes refreshes = new Refreshes();
        // Registered only around pickFirst, so the count covers just the post made by filing.
        RxBus.getDefault().register(refreshes);
        pickFirst(folders);
        RxBus.getDefault().unregister(refreshes);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, refreshes.posts.size());
        assertFalse(folders.isShowing());

        // Opening again shows Winter at 1; picking it again gives the already-collected toast and
        // leaves the dialog open.
        Dialog again = tapCollect();
        assertTrue(shown(again), shown(again).contains("Winter\n1条"));
        pickFirst(again);
        assertEquals("已收藏过该动态", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }

    @Test
    public void noFoldersShowsTheHintAndANewFolderReloadsTheList() throws Exception {
        Dialog folders = openFolders("");
        // With no folders the empty view shows the no_collect string.
        assertEquals(detail.getString(R.string.no_collect), TestApp.text(folders.findViewById(R.id.nestedscrollview_empty)).trim());

        // public_title_right opens a second dialog for a folder name; confirming closes it and
        // reloads the still-open picker, which then lists Spring at 0.
        folders.findViewById(R.id.public_title_right).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input_et)).setText("Spring");
        create.findViewById(R.id.confirm_tv).performClick();
        TestApp.settle();
        assertFalse(create.isShowing());
        assertTrue(folders.isShowing());
        assertTrue(shown(folders), shown(folders).contains("Spring\n0条"));
    }

    /** Back closes the folders for good; a load-more answered with a null list keeps the list. */
    @Test
    public void backStopsReloadsAndANullLoadMorePageKeepsTheList() throws Exception {
        Dialog folders = openFolders("{'id':'c1','user_id':'9','name':'Winter'}");
        RecyclerView.Adapter rows = ((RecyclerView) folders.findViewById(R.id.attention_rv)).getAdapter();
        // The adapter size before Back is kept to compare after the reload signal.
        int count = rows.getItemCount();
        folders.onBackPressed();
        TestApp.settle();
        assertFalse(folders.isShowing());
        // A new folder on the server and a bus post on code 35 make up the reload signal; the
        // unchanged count shows the dismissed picker took no reload.
        server.add("collects", "{'id':'c2','user_id':'9','name':'Spring'}");
        RxBus.getDefault().post(35, "");
        TestApp.settle();
        assertEquals(count, rows.getItemCount());

        // A fresh picker for t1 on the same detail screen loads both Winter and Spring.
        SelectCollectDialog picker = new SelectCollectDialog(detail, "t1");
        picker.show();
        TestApp.settle();
        // Calling onLoadMore and then onSuccess with listPresenterTag and null data stands for an
        // empty load-more answer; the rows already shown must remain.
        picker.scrollListener.onLoadMore();
        picker.onSuccess(picker.listPresenterTag, null);
        TestApp.settle();
        String shown = shown(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains("Winter") && shown.contains("Spring"));
    }
}
