/*
 * Follows a signed-in member from ShopManagerActivity into ChoiceShopSettingActivity twice: once
 * to pick an after-sales service from setting_lv and once to edit the market name. A pick or a
 * valid save finishes the editor, and the shop page reflects the change. A blank name is refused
 * with a toast and the editor stays open. TestApp.next returns the activity the shop page has just
 * started.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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

/** A member changes the after-sales service and the market name from the shop page. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceShopSettingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void shopPageOpensTheEditorAndShowsWhatItSaved() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001'}],"
                + "'shop_settings':[{'user_id':'1','content':'7天无理由退换','market_name':'East Market'}]}");
        // setMember is called before TestApp.signIn, so the member status is already on the server
        // when the user signs in.
        server.setMember("1", 1, 1);
        TestApp.signIn(server, "13900000001");
        ShopManagerActivity shop = Robolectric.buildActivity(ShopManagerActivity.class).setup().get();
        TestApp.settle();

        shop.findViewById(R.id.sh_tv).performClick();
        ChoiceShopSettingActivity editor = TestApp.next(shop);
        ListView services = editor.findViewById(R.id.setting_lv);
        // The stored content selects row 0 when the editor opens.
        assertEquals(0, services.getCheckedItemPosition());
        // Picking row 1 saves at once and closes the editor; the shop icon then shows huanma.
        shadowOf(services).performItemClick(1);
        TestApp.settle();
        assertTrue(editor.isFinishing());
        ImageView icon = shop.findViewById(R.id.qt_iv);
        assertEquals(R.mipmap.huanma, shadowOf(icon.getDrawable()).getCreatedFromResId());

        shop.findViewById(R.id.sc_tv).performClick();
        editor = TestApp.next(shop);
        EditText market = editor.findViewById(R.id.market_et);
        assertEquals("East Market", market.getText().toString());
        // A single space counts as empty, so the save is refused.
        market.setText(" ");
        editor.findViewById(R.id.save_tv).performClick();
        TestApp.settle();
        assertEquals("请输入市场名称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        market.setText("West Market");
        editor.findViewById(R.id.save_tv).performClick();
        TestApp.settle();
        assertTrue(editor.isFinishing());

        shop.findViewById(R.id.sc_tv).performClick();
        // The shop page hands its current market name to the editor as marketName, which is now
        // the saved one.
        assertEquals("West Market", shadowOf(shop).getNextStartedActivity().getStringExtra("marketName"));
        server.stop();
    }
}
