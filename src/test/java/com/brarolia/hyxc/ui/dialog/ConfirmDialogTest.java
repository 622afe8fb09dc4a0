/*
 * Shows ConfirmDialog over an AdSettingActivity and checks what it posts on the RxBus. The test
 * instance itself listens on code 45. It opens one dialog and cancels it, then opens a second and
 * confirms it. Cancel closes without posting; confirm closes and posts the data set on the dialog.
 * unregister runs after each test so that this instance stops receiving.
 */
package com.brarolia.hyxc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.AdSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    private final List<String> received = new ArrayList<>();

    /**
     * 45 matches the code that open passes to the dialog's constructor.
     */
    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void onSettingsConfirmed(String data) {
        received.add(data);
    }

    @After
    public void unregister() {
        RxBus.getDefault().unregister(this);
    }

    private static ConfirmDialog open(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, 45, "存储权限被拒绝,是否去设置", "取消", "去设置", true);
        // "2" is the data a confirm posts, and what received must end up holding.
        dialog.setData("2");
        dialog.show();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void confirmPostsCodeWithDataAndCancelPostsNothing() {
        Activity activity = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        // Registered before either dialog opens, so a post from the cancel would be caught.
        RxBus.getDefault().register(this);

        ConfirmDialog cancelled = open(activity);
        cancelled.findViewById(R.id.cancel_tv).performClick();
        assertFalse(cancelled.isShowing());
        assertTrue(received.isEmpty());

        ConfirmDialog confirmed = open(activity);
        confirmed.findViewById(R.id.confirm_tv).performClick();
        assertFalse(confirmed.isShowing());
        assertEquals(Collections.singletonList("2"), received);
    }
}
