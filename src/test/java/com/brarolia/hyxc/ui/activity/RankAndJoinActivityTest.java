/*
 * Signs in a seeded user and opens RankAndJoinActivity for draw p1 with the extras a caller
 * passes. It then checks the hint text and both pages' lists while switching between them by tab
 * tap and by a synthetic swipe on the ViewPager. open() sets both server and screen, and close()
 * tears them down after every test, so each test must call open first. The status extra decides
 * the reward-video entry: with 2 it is gone, with 1 it is shown and a tap reports that no ad came.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.ui.fragment.PrizeFragmentTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A draw's ranking and participants tabs, their hints, and the reward-video entry. */
@RunWith(RobolectricTestRunner.class)
public class RankAndJoinActivityTest {
    /**
     * User 1 is the shop that owns prize p1. Join rows j1 to j3 give Bob (user 3) one entry and
     * Ann (user 2) two, while Cid (user 4) has none. These counts produce "+2张" and "+1张", and the
     * row order Bob, Ann, Ann.
     */
    private static final String SEED = "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Shop','role':'shop'},"
            + "{'userId':'2','mobile':'13900000002','nickName':'Ann','headImg':'img/a.png','role':'user'},"
            + "{'userId':'3','mobile':'13900000003','nickName':'Bob','role':'user'},"
            + "{'userId':'4','mobile':'13900000004','nickName':'Cid','role':'user'}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat','status':1}],"
            + "'joins':[{'id':'j1','task_id':'p1','user_id':'3'},{'id':'j2','task_id':'p1','user_id':'2'},"
            + "{'id':'j3','task_id':'p1','user_id':'2'}]}";
    /**
     * The ranking page's hint; its count of 3 matches the three join rows.
     */
    private static final String RANK_HINT = "共3人参与，中奖用户从抽奖码随机抽取";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<RankAndJoinActivity> screen;

    /**
     * Runs after every test and assumes open already set screen and server.
     */
    @After
    public void close() {
        screen.destroy();
        server.stop();
    }

    /** Signs the phone's user in and opens the screen for draw p1 as a caller would. */
    private RankAndJoinActivity open(String phone, int status) throws Exception {
        server = TestApp.server(tmp.getRoot(), SEED);
        TestApp.signIn(server, phone);
        // prizeId selects draw p1 and joinNum is passed as the string "3"; setup() takes the
        // activity through create, start and resume.
        screen = Robolectric.buildActivity(RankAndJoinActivity.class, new Intent()
                .putExtra("status", status).putExtra("joinNum", "3").putExtra("prizeId", "p1")).setup();
        TestApp.settle();
        return screen.get();
    }

    private static String hint(RankAndJoinActivity a) {
        return ((TextView) a.findViewById(R.id.hint_tv)).getText().toString();
    }

    /**
     * Sends a full horizontal drag straight to the pager: DOWN at fromX, four MOVE steps, then UP
     * at toX, all at mid height.
     */
    private static void swipe(View pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The four moves split the distance evenly at 10 ms apart: from 0.2 to 0.9 of the width
        // each step adds 0.175 of the width, so the pager sees a steady drag.
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        // UP at 50 ms ends the gesture; settle then lets the page change and the hint update.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        TestApp.settle();
    }

    @Test
    public void rankingAndParticipantsTabsSwitchByTapAndSwipe() throws Exception {
        RankAndJoinActivity a = open("13900000002", 2);
        ViewPager pager = a.findViewById(R.id.vp);
        assertEquals(View.GONE, a.findViewById(R.id.ad_rl).getVisibility());
        assertEquals(RANK_HINT, hint(a));
        // The ranking page starts with the signed-in Ann and her +2张, then the column titles, then
        // rows ranked by entry count, Ann (2) before Bob (1).
        assertEquals("Ann\n+2张\n排名 / 用户\n抽奖码\n1\nAnn\n+2张\n2\nBob\n+1张\n", TestApp.text(pager.getChildAt(0)));
        ((View) PrizeFragmentTest.find(a.getWindow().getDecorView(), "参与者").getParent()).performClick();
        TestApp.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("共3人参与抽奖", hint(a));
        // The participants page lists join rows in seed order j1, j2, j3, so Bob then Ann twice.
        assertEquals("Bob\nAnn\nAnn\n", TestApp.text(a.getSupportFragmentManager().getFragments().get(1).getView()));
        // A left-to-right drag returns to page 0; the next swipe drags right-to-left back to page
        // 1.
        swipe(pager, pager.getWidth() * 0.2f, pager.getWidth() * 0.9f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(RANK_HINT, hint(a));
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.2f);
        assertEquals("共3人参与抽奖", hint(a));
    }

    @Test
    public void tappingTheSelectedTabAfterASwipeShowsItsPage() throws Exception {
        RankAndJoinActivity a = open("13900000002", 2);
        // Moves the pager without tapping a tab, then taps the ranking tab; the tap must still
        // bring back page 0.
        a.viewPager.setCurrentItem(1);
        ((View) PrizeFragmentTest.find(a.getWindow().getDecorView(), "排行榜").getParent()).performClick();
        assertEquals(0, a.viewPager.getCurrentItem());
    }

    @Test
    public void headerShowsTheUserWithNoEntryAtNought() throws Exception {
        // User 4 has no join rows, so the my_rank_rl header shows Cid with zero entries.
        RankAndJoinActivity a = open("13900000004", 2);
        View header = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.my_rank_rl);
        assertEquals("Cid\n+0张\n", TestApp.text(header));
    }

    @Test
    public void rewardEntryOfAnOpenDrawTellsWhenNoAdCame() throws Exception {
        // Status 1 shows ad_rl; in this test no ad is delivered, so the tap ends in the failure
        // toast.
        RankAndJoinActivity a = open("13900000002", 1);
        View entry = a.findViewById(R.id.ad_rl);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        TestApp.settle();
        assertEquals("广告加载失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
