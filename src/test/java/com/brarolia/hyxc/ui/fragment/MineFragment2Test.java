/*
 * Robolectric tests for tab 4 of the main screen, signed in as a user seeded with no role. openTab
 * seeds the stub server with that user and a service_wx setting, signs in, selects tab 4 and keeps
 * its page4 view in page for every test. The click helper taps a view and returns the activity
 * that tap started, or null. This lets tests tell navigation apart from in-place results such as a
 * toast, a clipboard copy or a dialog.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.activity.CollectActivity;
import com.brarolia.hyxc.ui.activity.HelpActivity;
import com.brarolia.hyxc.ui.dialog.CustomDialog;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** MainActivity's tab 4 for a signed-in user who is no member. */
@RunWith(RobolectricTestRunner.class)
public class MineFragment2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Activity main;
    private View page;

    @Before
    public void openTab() throws Exception {
        // The settings entry supplies the contact id that the service dialog must show.
        server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Me'}],"
                + "'settings':{'service_wx':'kefu_1'}}");
        main = TestApp.signIn(server, "13900000001");
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(4).performClick();
        TestApp.settle();
        page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("page4").getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Intent click(int id) {
        page.findViewById(id).performClick();
        // Returns null when the click started no activity, which the copy, shop and service checks
        // assert.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void headerCopyRowsAndMemberGate() {
        assertEquals("Me", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
        // The account line shows userId 1 from the seed, not the mobile number.
        assertEquals("账号: 1", ((TextView) page.findViewById(R.id.account_tv)).getText().toString());

        assertNull(click(R.id.copy_tv));
        assertEquals("账号复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the userId, not the mobile, on the system clipboard.
        assertEquals("1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(CollectActivity.class.getName(), click(R.id.collect_rl).getComponent().getClassName());
        Intent help = click(R.id.help_rl);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity gets an int extra type of 1. The default of 0 in getIntExtra makes a
        // missing extra fail the check.
        assertEquals(1, help.getIntExtra("type", 0));

        // For this user the shop row starts nothing and shows a CustomDialog instead.
        assertNull(click(R.id.shop_rl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
    }

    @Test
    public void firstServiceTapShowsTheServersWechatId() {
        assertNull(click(R.id.service_rl));
        // Reuses PrizeFragmentTest.dialogText, which reads content_tv of the latest dialog. The
        // expected text ends with the seeded service_wx value.
        assertEquals("联系客服\n客服微信：kefu_1", PrizeFragmentTest.dialogText());
    }

    @Test
    public void adContainerHidesWhenNoAdComes() {
        View ads = page.findViewById(R.id.express_container);
        // Already hidden after openTab, with the default ad type.
        assertEquals(View.GONE, ads.getVisibility());
        // Tab 4 chosen again reloads; the GroMore path (ad type 2) hides it too.
        ads.setVisibility(View.VISIBLE);
        // The container is forced visible first, so the final GONE can only come from the reload
        // under ad type 2.
        SpUtils.put("KEY_AD_TYPE", 2);
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(4).performClick();
        TestApp.settle();
        assertEquals(View.GONE, ads.getVisibility());
    }
}
