/*
 * Exercises MainActivity's trend tab against a stub server seeded with twelve trends by one shop
 * user, each with two images, plus two plain users. trendTab() signs in and opens the tab, and
 * tap() clicks a view in the first row and returns whatever screen was started. The Channel shadow
 * lets each test pick the store channel, which decides how contact taps are handled. Tests cover
 * paging, each row action, the contact rules per channel and membership, failing and null loads,
 * the picture button, and saving images after the storage grant event.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.activity.ChatActivity;
import com.brarolia.hyxc.ui.activity.OneKeyShareActivity;
import com.brarolia.hyxc.ui.activity.PhotoActivity;
import com.brarolia.hyxc.ui.activity.TouchImageViewActivity;
import com.brarolia.hyxc.ui.activity.TrendDetailActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.activity.VipCenterActivity;
import com.brarolia.hyxc.ui.dialog.ContactDialog;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** MainActivity's trend tab: the list and its next page, and where each row action leads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopTrendFragmentTest.Channel.class, instrumentedPackages = "com.brarolia.hyxc.util")
public class ShopTrendFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    /** The store channel is a build setting (string resource "channel"); this picks one per case. */
    @Implements(ChannelUtils.class)
    public static class Channel {
        /**
         * Static, so it outlives a single test; start() resets it before each one.
         */
        static String name = "official";

        @Implementation
        public static String getChannel() {
            // Stands in for the app's own lookup, so a test only has to set name.
            return name;
        }
    }

    @Before
    public void start() throws Exception {
        Channel.name = "official";
        StringBuilder trends = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Trends t1 to t12 all belong to user 1, and each lists two image paths joined by a
            // bar.
            trends.append(i > 1 ? "," : "").append("{'id':'t").append(i).append("','user_id':'1','dynamic_title':'trend ")
                    .append(i).append("','dynamic_img':'img/a.png|img/b.png'}");
        }
        // User 1 is the shop that posts the trends and holds the contact fields the card shows;
        // users 9 and 8 are viewers.
        server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Seller',"
                + "'role':'shop','wx':'wx1','tel':'tel1','qq':'qq1'},"
                + "{'userId':'9','mobile':'13900000009','role':'user'},{'userId':'8','mobile':'13900000008','role':'user'}],"
                + "'trends':[" + trends + "]}");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs this phone in and opens tab 2; returns its list. */
    private RecyclerView trendTab(String phone) {
        FragmentActivity main = (FragmentActivity) TestApp.signIn(server, phone);
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(2).performClick();
        // After the third child of the tab bar is clicked, settle lets the page under tag page2
        // build and load.
        TestApp.settle();
        return main.getSupportFragmentManager().findFragmentByTag("page2").getView().findViewById(R.id.shop_rv);
    }

    private static ShopTrendFragment page(RecyclerView list) {
        // The list's context is the hosting activity, whose fragment manager holds the trend page.
        return (ShopTrendFragment) ((FragmentActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag("page2");
    }

    /** Taps a view of the first row; returns the screen started, if any. */
    private static Intent tap(RecyclerView list, int id) {
        // Row 0 is trend t1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
        // Returns null when the click starts no screen, as when the contact card shows instead.
        return shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // Compares only the target class name of the started intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void listsTrendsAndLoadsTheNextPage() {
        RecyclerView list = trendTab("13900000009");
        // Ten trends on the first page plus the footer row.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        TestApp.settle();
        // The first scroll starts the load-more and settle delivers trends 11 and 12; the second
        // scroll lays out the new last rows and the footer so their text can be read.
        list.scrollBy(0, 100000);
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        String shown = TestApp.text(list);
        // The last trend is followed directly by the no-more footer.
        assertTrue(shown, shown.contains("trend 12\n没有更多了"));
    }

    @Test
    public void rowActionsOpenProfileDetailShareAndImages() {
        RecyclerView list = trendTab("13900000009");
        for (int id : new int[]{R.id.head_iv, R.id.name_tv}) {
            Intent started = tap(list, id);
            assertOpens(UserDetailActivity.class, started);
            // Both views open the author's profile, user 1.
            assertEquals("1", started.getStringExtra("userId"));
        }
        for (int id : new int[]{R.id.trend_rl, R.id.content_tv}) {
            Intent started = tap(list, id);
            assertOpens(TrendDetailActivity.class, started);
            assertEquals("t1", started.getStringExtra("trendId"));
        }
        Intent share = tap(list, R.id.share_tv);
        assertOpens(OneKeyShareActivity.class, share);
        // The share screen gets the t1 bean itself as a serializable extra.
        assertEquals("t1", ((Trend) share.getSerializableExtra("trend")).getId());
        Intent images = tap(list, R.id.trend_iv);
        assertOpens(TouchImageViewActivity.class, images);
        // Each relative image path becomes a full http URL, and the two are joined again with a
        // bar.
        assertTrue(images.getStringExtra("images").matches("http://.*/img/a.png\\|http://.*/img/b.png"));
        // The tapped image is the first one, so the position is 0.
        assertEquals(0, images.getIntExtra("position", -1));
        assertEquals("t1", ((Trend) images.getSerializableExtra("trend")).getId());
    }

    @Test
    public void contactOnOppoNeedsMembershipThenChatsOnlyForTheSpecialId() {
        // On oppo a non-member, user 9, is sent to the membership screen.
        Channel.name = "oppo";
        assertOpens(VipCenterActivity.class, tap(trendTab("13900000009"), R.id.contact_tv));

        // Makes user 8 a member before it signs in.
        server.setMember("8", 1, 0);
        RecyclerView list = trendTab("13900000008");
        // The contact tap opens a chat when this setting equals the signed-in user's id; here both
        // are 8.
        SpUtils.put("SPECIAL_ID_NUM", "8");
        Intent chat = tap(list, R.id.contact_tv);
        assertOpens(ChatActivity.class, chat);
        assertEquals("1", chat.getStringExtra("userId"));
        // The chat opens with the author's id and nickname.
        assertEquals("Seller", chat.getStringExtra("name"));
        // With the setting on another id, no screen starts and the card shows instead.
        SpUtils.put("SPECIAL_ID_NUM", "1");
        assertEquals(null, tap(list, R.id.contact_tv));
        assertContactCard();
    }

    @Test
    public void contactOnVivoChatsOnlyForTheServiceVersionOtherChannelsShowTheCard() {
        RecyclerView list = trendTab("13900000009");
        // On the official channel the tap shows the card.
        assertEquals(null, tap(list, R.id.contact_tv));
        assertContactCard();

        Channel.name = "vivo";
        // This version differs from the app's own, so vivo still shows the card.
        SpUtils.put("VERSION_SERVICE", "9.9");
        assertEquals(null, tap(list, R.id.contact_tv));
        assertContactCard();
        // No version name in the manifest: the app's version is "".
        SpUtils.put("VERSION_SERVICE", "");
        assertOpens(ChatActivity.class, tap(list, R.id.contact_tv));
    }

    private static void assertContactCard() {
        ContactDialog card = (ContactDialog) ShadowDialog.getLatestDialog();
        // The card must be showing, with the author's name and wx and tel values.
        assertTrue(card.isShowing());
        String shown = TestApp.text(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Seller") && shown.contains("wx1") && shown.contains("tel1"));
        // Dismissing it means a later check passes only if a new card is shown, because a
        // dismissed one fails isShowing.
        card.dismiss();
    }

    /** Issue 17: a failing first page is asked once (with the banner); a null next page is an empty one. */
    @Test
    public void failingFirstPageIsAskedOnceAndNullNextPageIsEmpty() throws Exception {
        RecyclerView list = trendTab("13900000009");
        list.scrollBy(0, 100000);
        // The null reply answers the load-more that the scroll started; the first page's rows
        // stay.
        page(list).onSuccess(page(list).trendListTag, null);
        assertTrue(TestApp.text(list).contains("trend 10"));

        AtomicInteger requests = TestApp.failingServer();
        ((SwipeRefreshLayout.OnRefreshListener) page(list)).onRefresh();
        TestApp.settle();
        // Two requests, each made once; a retry would raise the count.
        assertEquals(2, requests.get());
    }

    /** Issue 17: with storage and camera granted, the picture button opens the photo picker. */
    @Test
    public void pictureButtonOpensThePicker() {
        RecyclerView list = trendTab("13900000009");
        // Both permissions are granted up front so the button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page(list).getView().findViewById(R.id.search_pic_iv).performClick();
        TestApp.settle();
        assertOpens(PhotoActivity.class, shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity());
    }

    /** Issue 17: storage granted (code 38) saves the tapped trend's images, then copies its title. */
    @Test
    public void storageGrantSavesTheImagesAndCopiesTheTitle() throws Exception {
        // The files sit under the stub server's root, so the seeded paths img/a.png and img/b.png
        // can be downloaded.
        File img = tmp.newFolder("img");
        Files.write(new File(img, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(img, "b.png").toPath(), new byte[]{4, 5, 6});
        RecyclerView list = trendTab("13900000009");
        // Tapping share makes t1 the tapped trend; the share screen it starts is not checked.
        tap(list, R.id.share_tv);
        RxBus.getDefault().post(38, "1");
        String done = "下载成功并复制文字到剪贴板";
        // The save completes over several rounds of pending work, so settle repeats up to 50 times
        // until the success toast shows.
        for (int i = 0; i < 50 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestApp.settle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The saved images land in the dbshy folder of external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dbshy").list().length > 0);
        ClipboardManager clip = (ClipboardManager) list.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is trend 1's title.
        assertEquals("trend 1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
