/*
 * Checks the home tab of MainActivity, where the goods classes from the stub server become a tab
 * strip and a pager with one page per class. signIn seeds three classes and keeps the view of the
 * home fragment. One test reads the tab names and each pager page's class argument. The other
 * picks a class from the select dialog and checks that the pager and the tab strip both follow.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private View home;

    @Before
    public void signIn() throws Exception {
        // Three classes with ids 1 to 3, so the pages and their goodId arguments can be matched by
        // position.
        server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001','role':'user'}],"
                + "'classes':[{'id':'1','class_name':'Coats'},{'id':'2','class_name':'Bags'},{'id':'3','class_name':'Hats'}]}");
        MainActivity main = (MainActivity) TestApp.signIn(server, "13900000001");
        // The home page is the fragment under tag page0.
        home = main.getSupportFragmentManager().findFragmentByTag("page0").getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void serverClassesBecomeTabsOfShopItemPages() {
        // The tab names follow the server's order.
        assertEquals("Coats\nBags\nHats\n", TestApp.text(home.findViewById(R.id.activity_type_layout)));
        ViewPager pager = home.findViewById(R.id.vp);
        List<String> goodIds = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each pager item must be a ShopItemFragment whose goodId argument equals its class
            // id.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            goodIds.add(page.getClass().getSimpleName() + page.getArguments().getString("goodId"));
        }
        assertEquals(Arrays.asList("ShopItemFragment1", "ShopItemFragment2", "ShopItemFragment3"), goodIds);
    }

    @Test
    public void tabSelectDialogMovesPagerAndTabStrip() {
        home.findViewById(R.id.tab_select).performClick();
        // The tab select button opens an AlertDialog that lists the class names.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals("Bags", list.getAdapter().getItem(1).toString());
        // Clicks the third entry (Hats), passing position 2 and id 2 as a real list click would.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TestApp.settle();

        // The pager moves to the picked index.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        List<Float> sizes = new ArrayList<>();
        for (String name : new String[]{"Coats", "Bags", "Hats"}) {
            ArrayList<View> found = new ArrayList<>();
            home.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            // The text size of the first view showing each name tells whether that tab is the
            // selected one.
            sizes.add(((TextView) found.get(0)).getTextSize());
        }
        // Only Hats, the picked tab, is enlarged; the other two keep the same smaller size.
        assertEquals(Arrays.asList(15f, 15f, 18f), sizes);
    }
}
