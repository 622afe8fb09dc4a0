/*
 * Builds a fresh ReleasePrizeSucActivity for each button and checks where each tap leads. tap()
 * asserts that the screen is finishing after the click, and started() reads the next intent
 * Robolectric recorded for it.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brarolia.hyxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen after a draw is released: release another, go to prize management, or close. */
@RunWith(RobolectricTestRunner.class)
public class ReleasePrizeSucActivityTest {

    /**
     * Every button, whether or not it opens another screen, finishes this one.
     */
    private static ReleasePrizeSucActivity tap(int id) {
        ReleasePrizeSucActivity screen = Robolectric.buildActivity(ReleasePrizeSucActivity.class).setup().get();
        screen.findViewById(id).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreensInPlaceOfThisOne() {
        assertEquals(ReleasePrizeActivity.class.getName(), started(tap(R.id.wuliu_tv)));
        // A PrizeCaoGaoActivity is built before the fahuo_tv tap; the later assertion shows that
        // the tap also finishes it.
        Activity drafts = Robolectric.buildActivity(PrizeCaoGaoActivity.class).setup().get();
        assertEquals(PrizeManagerShopActivity.class.getName(), started(tap(R.id.fahuo_tv)));
        assertTrue(drafts.isFinishing());
    }

    @Test
    public void doneAndBackCloseIt() {
        // btn and public_title_left only finish the screen, so no next activity is recorded.
        assertNull(shadowOf(tap(R.id.btn)).getNextStartedActivity());
        assertNull(shadowOf(tap(R.id.public_title_left)).getNextStartedActivity());
    }
}
