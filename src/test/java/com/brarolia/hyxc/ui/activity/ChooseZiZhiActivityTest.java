/*
 * Seeds two qualification types, opens ChooseZiZhiActivity and checks four things. The list must
 * follow server order, and a tap must start BrandAuthActivity with the right extras. A failed
 * refresh and a null result are checked last.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The qualification types from the server; a pick opens BrandAuthActivity with its id and name. */
@RunWith(RobolectricTestRunner.class)
public class ChooseZiZhiActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTypesAndOpensBrandAuthWithThePickedOne() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), "{'zizhi':[{'id':'z1','title':'商标注册证'},{'id':'z2','title':'授权书'}]}");
        ChooseZiZhiActivity screen = Robolectric.buildActivity(ChooseZiZhiActivity.class, new Intent()).setup().get();
        TestApp.settle();
        // The server is stopped right after the first load so the later refresh has nothing to
        // reach.
        server.stop();
        ViewGroup list = screen.findViewById(R.id.zizhi_rv);
        // Each row's title followed by a newline, in list order.
        assertEquals("商标注册证\n授权书\n", TestApp.text(list));

        // Child 1 is the second row, z2.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrandAuthActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("z2", opened.getStringExtra("ziZhiId"));
        assertEquals("授权书", opened.getStringExtra("ziZhiName"));

        // With the server gone, a pull to refresh tells why and keeps the list.
        screen.onRefresh();
        TestApp.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        assertEquals("商标注册证\n授权书\n", TestApp.text(list));

        // A list answered as null is an empty one.
        screen.onSuccess("ZiZhiListPresenter", null);
        TestApp.settle();
        assertEquals("", TestApp.text(list));
    }
}
