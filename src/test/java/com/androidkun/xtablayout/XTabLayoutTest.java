/*
 * Checks under Robolectric that XTabLayout reports selection changes to its listener with the tab
 * positions. Three tabs with TextView custom views are added, then the third tab is clicked twice.
 * The listener records every callback as a string in one list, so a single assertion checks both
 * which events fired and their order.
 */
package com.androidkun.xtablayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XTabLayoutTest {

    @Test
    public void reportsSelectionWithThePositionToItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        XTabLayout tabLayout = new XTabLayout(context, null);
        final List<String> events = new ArrayList<>();
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                events.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                events.add("unselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                events.add("reselected " + tab.getPosition());
            }
        });
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View view = new TextView(context);
            // The expected list starts with "selected 0", which is the first tab being selected
            // when it is added to the empty layout.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
            views.add(view);
        }
        // A tap on a tab lands on the tab view holding its custom view.
        ((View) views.get(2).getParent()).performClick();
        ((View) views.get(2).getParent()).performClick();

        // The first click moves the selection from tab 0 to tab 2. The second click lands on the
        // tab that is already selected, so it gives "reselected 2" rather than another select.
        assertEquals(Arrays.asList("selected 0", "unselected 0", "selected 2", "reselected 2"), events);
    }
}
