/*
 * Checks the on/off switch of AdSettingActivity: a click flips the kg_iv icon between kg_on and
 * kg_off and writes KEY_AD_SETTING_OPEN, and a freshly built screen starts from the stored value.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSettingActivityTest {

    /**
     * Reads which drawable resource the icon was created from, as recorded by Robolectric's
     * shadow.
     */
    private static int icon(AdSettingActivity activity) {
        ImageView switchImage = activity.findViewById(R.id.kg_iv);
        return shadowOf(switchImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchFlipsIconAndStoredValueAndReopenedScreenKeepsIt() {
        AdSettingActivity activity = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        assertEquals(R.mipmap.kg_on, icon(activity));

        activity.findViewById(R.id.kg_iv).performClick();
        assertEquals(R.mipmap.kg_off, icon(activity));
        // The default given to get is the opposite of the expected value, so the check passes only
        // if a value was really stored; the same holds for the check after the second click.
        assertEquals(Boolean.FALSE, SpUtils.get("KEY_AD_SETTING_OPEN", Boolean.TRUE));

        AdSettingActivity reopened = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        assertEquals(R.mipmap.kg_off, icon(reopened));
        reopened.findViewById(R.id.kg_iv).performClick();
        assertEquals(R.mipmap.kg_on, icon(reopened));
        assertEquals(Boolean.TRUE, SpUtils.get("KEY_AD_SETTING_OPEN", Boolean.FALSE));
    }
}
