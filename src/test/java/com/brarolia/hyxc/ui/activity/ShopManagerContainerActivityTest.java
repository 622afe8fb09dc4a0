/*
 * Signs a member in through the stub server and reaches ShopManagerContainerActivity from tab 4 of
 * the main screen. It then steps through the container's four pages, checking server data and what
 * each button starts. page() taps a tab and returns the view of the fragment tagged "page" plus
 * the index. click() taps a view, asserts the class of the next started activity and returns its
 * intent for extra checks. These helpers use the screen field, so it must be set first. A second
 * test mounts DKManagerFragment alone in a plain FragmentActivity with no user loaded.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.ui.fragment.DKManagerFragment;
import com.brarolia.hyxc.ui.dialog.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A member opens shop management from tab 4 (shop_rl); its four pages show server data and act. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerContainerActivityTest {
    /**
     * User 1 owns the shop and stall names, four visits (two today, one a day ago, one seven days
     * ago), shop settings, a message flag for unfilled data, and two prizes with status 1 and 2.
     * User 2 has only a phone number and is used for the later account switch.
     */
    private static final String SEED = "{'users':[{'userId':'2','mobile':'13900000002'},{'userId':'1','mobile':'13900000001','nickName':'Me',"
            + "'merchant_nickname':'Coat Shop','dk_nickname':'Coat Stall','dk_guarantee_status':'1'}],"
            + "'visits':[{'user_id':'1','days_ago':0},{'user_id':'1','days_ago':0},{'user_id':'1','days_ago':1},{'user_id':'1','days_ago':7}],"
            + "'shop_settings':[{'user_id':'1','content':'支持换码','market_name':'East Market'}],"
            + "'messages':[{'user_id':'1','remind_data_edit':1}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat draw','status':1},{'id':'p2','user_id':'1','title':'Hat draw','status':2}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity screen;

    /**
     * Pages are looked up by the tags "page0" to "page3", so the container must tag its fragments
     * that way.
     */
    private View page(int index) {
        ((ViewGroup) screen.findViewById(R.id.tabs_bar)).getChildAt(index).performClick();
        TestApp.settle();
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("page" + index).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the recorded intent, so each click checks only the activity
     * that this tap started.
     */
    private Intent click(View page, int id, Class<?> expected) {
        page.findViewById(id).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void memberOpensItAndEachPageShowsAndActs() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), SEED);
        // Makes user 1 a member; the end of the test shows that a non-member tapping the same
        // entry gets a dialog instead.
        server.setMember("1", 1, 1);
        Activity main = TestApp.signIn(server, "13900000001");
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(4).performClick();
        main.findViewById(R.id.shop_rl).performClick();
        screen = TestApp.next(main);
        assertTrue(screen instanceof ShopManagerContainerActivity);

        View shop = page(0);
        assertEquals("Coat Shop", text(shop, R.id.name_tv));
        assertEquals("账号: 1", text(shop, R.id.account_tv));
        // Counters 2, 1 and 4 come from the four visit rows: two with days_ago 0, one with
        // days_ago 1, and all four rows.
        assertEquals("2 1 4", text(shop, R.id.num1_tv) + " " + text(shop, R.id.num2_tv) + " " + text(shop, R.id.num3_tv));
        // The reminder shows with remind_data_edit set to 1 in the message row.
        assertEquals("温馨提醒：店铺资料未填写，请尽快完善！", text(shop, R.id.hint_tv));
        click(shop, R.id.zizhi_tv, ChooseZiZhiActivity.class);
        assertEquals(1, click(shop, R.id.change_account_tv, ChangeAccountActivity2.class).getIntExtra("type", 0));
        // sellName carries the content of the stored shop settings.
        assertEquals("支持换码", click(shop, R.id.sh_tv, ChoiceShopSettingActivity.class).getStringExtra("sellName"));

        View dk = page(1);
        assertEquals("Coat Stall", text(dk, R.id.name_tv));
        // With dk_guarantee_status '1' seeded, the stall page hides support_rl.
        assertEquals(View.GONE, dk.findViewById(R.id.support_rl).getVisibility());
        Intent market = click(dk, R.id.sc_tv, ChoiceShopSettingActivity.class);
        assertEquals("East Market", market.getStringExtra("marketName"));
        // The stall page's intent carries the stored market name and isDk set to true.
        assertTrue(market.getBooleanExtra("isDk", false));

        View prizes = page(2);
        String shown = TestApp.text(prizes);
        // Only p1, with status 1, is listed; p2, with status 2, is not.
        assertTrue(shown, shown.contains("Coat draw") && !shown.contains("Hat draw"));
        click(prizes, R.id.release_prize, PublishPrizeNumActivity.class);

        View mine = page(3);
        assertEquals("Me", text(mine, R.id.name_tv));
        assertEquals("账号: 1", text(mine, R.id.account_tv));
        mine.findViewById(R.id.copy_tv).performClick();
        assertEquals("商家ID已复制", ShadowToast.getTextOfLatestToast());
        click(mine, R.id.shop_rl, ShopManagerActivity.class);

        // Another account, no member, signs in (切换账号): the page's gate now shows the dialog.
        TestApp.signIn(server, "13900000002");
        // The container and its page stay open while the signed-in user changes to user 2, who is
        // not a member.
        mine.findViewById(R.id.shop_rl).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        server.stop();
    }

    /** Issue 17: the stall page, opened while no user is loaded, still takes (empty) shop settings. */
    @Test
    public void stallPageWithoutUserTakesTheSettings() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), SEED);
        TestApp.signIn(server, "13900000002");
        // Clearing user info after sign-in lets the fragment load with no user present.
        AMTApplication.setUserInfo(null);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DKManagerFragment dk = new DKManagerFragment();
        ((FragmentActivity) screen).getSupportFragmentManager().beginTransaction().add(android.R.id.content, dk).commitNow();
        TestApp.settle();
        // Even with no user, the settings intent is sent, and sellName is an empty string.
        assertEquals("", click(dk.getView(), R.id.sh_tv, ChoiceShopSettingActivity.class).getStringExtra("sellName"));
        server.stop();
    }
}
