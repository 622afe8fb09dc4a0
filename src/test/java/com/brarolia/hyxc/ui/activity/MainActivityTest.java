/*
 * Drives MainActivity under Robolectric against a StubServer seeded from SEED in a temporary
 * folder. The first test starts signed out and follows the phone screen and the SMS-code screen,
 * taking each next screen with TestApp.next. It then checks that the sign-in reached application
 * state, preferences and the user DAO. The second test signs in directly, registers a TabEvents
 * listener on the default RxBus and taps every tab in reverse order. It checks that exactly one
 * page is visible after each tap and that the bus saw the indices in tap order.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.data.dao.UserInfoDao;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.fragment.AttentionContainerFragment;
import com.brarolia.hyxc.ui.fragment.DKItemFragment;
import com.brarolia.hyxc.ui.fragment.MineFragment2;
import com.brarolia.hyxc.ui.fragment.ShopFragment;
import com.brarolia.hyxc.ui.fragment.ShopTrendFragment;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One user (userId 1, phone 13900000001, nick name Ann) and one class record; both tests sign
     * in as this user, so the "Ann" and "1" assertions come from here.
     */
    static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Ann','role':'user'}],"
            + "'classes':[{'id':'1','class_name':'Coats'}]}";
    /**
     * Each test gets a fresh root for the stub server's files, so seeded data does not carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Hears the tab index each selection posts. */
    public static class TabEvents {
        /**
         * A list keeps arrival order, so the final comparison checks both which indices were
         * posted and their order.
         */
        final List<Integer> seen = new ArrayList<>();

        /**
         * Code 180 must match the code the tab selection posts under; the handler is delivered on
         * EventThread.MAIN.
         */
        @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
        public void tab(int index) {
            seen.add(index);
        }
    }

    @Test
    public void signedOutStartSignsInByPhoneAndSmsCode() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), SEED);
        // With no stored user, MainActivity hands over to ChangeAccountActivity2 and finishes
        // itself, which the next assertion checks.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChangeAccountActivity2 phone = TestApp.next(start);
        assertTrue(start.isFinishing());
        ((EditText) phone.findViewById(R.id.phone_et)).setText("13900000001");
        phone.findViewById(R.id.next_tv).performClick();
        CodeActivity code = TestApp.next(phone);
        ((EditText) code.findViewById(R.id.codeEditView)).setText(server.sentCode("13900000001", "3"));
        // Lets the verification finish before the next activity is taken from the code screen.
        TestApp.settle();

        MainActivity main = TestApp.next(code);
        assertFalse(main.isFinishing());
        // After verification the user info, the stored main user id, a non-empty token and the DAO
        // row for id 1 all reflect the seeded account.
        assertEquals("Ann", AMTApplication.getUserInfo().getNickName());
        assertEquals("1", SpUtils.get("KEY_MAIN_USER_ID", ""));
        assertFalse(SpUtils.get("KEY_TOKEN", "").isEmpty());
        assertEquals("13900000001", UserInfoDao.getInstance().query("1").getMobile());
        server.stop();
    }

    @Test
    public void eachTabShowsOnlyItsPageAndPostsItsIndex() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), SEED);
        MainActivity main = (MainActivity) TestApp.signIn(server, "13900000001");
        TabEvents events = new TabEvents();
        RxBus.getDefault().register(events);
        // kinds holds the expected fragment class for tab positions 0 to 4, so kinds.get(i) is the
        // only page that may be visible after tapping tab i.
        List<Class<?>> kinds = Arrays.<Class<?>>asList(ShopFragment.class, DKItemFragment.class,
                ShopTrendFragment.class, AttentionContainerFragment.class, MineFragment2.class);
        ViewGroup bar = main.findViewById(R.id.tabs_bar);
        // The order 4, 3, 2, 1, 0 makes every tap change the selection from the one before, and
        // the same order must come back in events.seen.
        for (int i : new int[]{4, 3, 2, 1, 0}) {
            bar.getChildAt(i).performClick();
            TestApp.settle();
            List<Class<?>> shown = new ArrayList<>();
            // Every fragment the manager holds is checked, so a page left visible by an earlier
            // tap would add a second class and fail the equality.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.getView().getVisibility() == View.VISIBLE) {
                    shown.add(page.getClass());
                }
            }
            assertEquals(Arrays.<Class<?>>asList(kinds.get(i)), shown);
        }
        // Unregistering before the assertion keeps later posts from reaching this listener.
        RxBus.getDefault().unregister(events);
        assertEquals(Arrays.asList(4, 3, 2, 1, 0), events.seen);
        server.stop();
    }
}
