/*
 * Builds each list adapter directly on an AdSettingActivity host and checks the rows it binds from
 * beans parsed with Gson. The test class itself is the ResultCallback, so every row click lands in
 * onClick, which records the view and the object; assertClicks then compares them by identity.
 * rows() builds one holder per adapter item, so footer rows are counted and read just like data
 * rows. The effect of the setData flags shows in the results: with the third flag true a footer
 * row is added, and the fourth flag then shows the loading text (true) or the no-more text
 * (false).
 */
package com.brarolia.hyxc.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.adapter.list.AttentionAdapter;
import com.brarolia.hyxc.adapter.list.CollectPacketAdapter;
import com.brarolia.hyxc.adapters.recycler.PrizeListAdapter;
import com.brarolia.hyxc.bean.ChatBean;
import com.brarolia.hyxc.bean.CollectPacket;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.bean.RankBean;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.bean.ZiZhiBean;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.recycler.adapter.ChatAdapter;
import com.brarolia.hyxc.recycler.adapter.ZiZhiAdapter;
import com.brarolia.hyxc.ui.activity.AdSettingActivity;
import com.brarolia.hyxc.util.SpUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters: rows for beans, footer flags, and what each clickable id hands the screen. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest implements ResultCallback {
    /**
     * Serves only as a host context for the adapters; no screen flow is driven through it.
     */
    private AdSettingActivity activity;
    private View clicked;
    private Object data;

    @Override
    public void onClick(View v, Object data) {
        clicked = v;
        this.data = data;
    }

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle so the rows inflate on a themed
        // context.
        activity = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
    }

    private static <T> List<T> beans(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String j : json) {
            // Gson accepts the single-quoted JSON used here because fromJson on a string reads
            // leniently.
            list.add(new Gson().fromJson(j, type));
        }
        return list;
    }

    /** Every row the adapter shows, created and bound as a RecyclerView would. */
    private List<View> rows(BaseListAdapter<?> adapter) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh FrameLayout parent, so it is inflated on its own.
            BaseListAdapter.Holder h = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks each id of the row and checks the screen gets that view and the expected object. */
    private void assertClicks(View row, Object expected, int... ids) {
        for (int id : ids) {
            // Cleared first so a value left over from an earlier click cannot pass.
            data = null;
            row.findViewById(id).performClick();
            assertEquals(id, clicked.getId());
            // assertSame demands the very object handed to the adapter, not an equal copy.
            assertSame(expected, data);
        }
    }

    @Test
    public void trendRowsFooterAndClicks() {
        List<Trend> trends = beans(Trend.class,
                "{'nickname':'Ann','dynamic_title':'Spring dress','create_time':'2024-03-01','dynamic_img':'a.png|b.png'}",
                "{'nickname':'Bob','dynamic_title':'Shoes','dynamic_img':'c.png'}");
        TrendAdapter2 search = new TrendAdapter2(activity, this);
        // With the third and fourth flags true a loading footer is added, so two trends give 3
        // rows.
        search.setData(trends, false, false, true, true);
        List<View> rows = rows(search);
        assertEquals(3, rows.size());
        assertEquals("Ann", text(rows.get(0), R.id.name_tv));
        assertEquals("Spring dress", text(rows.get(0), R.id.content_tv));
        assertEquals("2024-03-01", text(rows.get(0), R.id.time_tv));
        assertEquals("Shoes", text(rows.get(1), R.id.content_tv));
        // The first image's path becomes the transition name of the image view.
        assertEquals("a.png", ViewCompat.getTransitionName(rows.get(0).findViewById(R.id.trend_iv)));
        assertEquals(true, shown(rows.get(2), R.id.loading_tv));
        assertEquals(false, shown(rows.get(2), R.id.no_more_tv));
        assertClicks(rows.get(1), trends.get(1), R.id.head_iv, R.id.name_tv, R.id.trend_rl, R.id.contact_tv, R.id.share_tv);
        // The image click hands over the row position; a boxed 1 is the same cached Integer, so
        // assertSame holds.
        assertClicks(rows.get(1), 1, R.id.trend_iv);

        // The caller's grown list on load-more is shown whole, once; the end shows "no more".
        trends.addAll(beans(Trend.class, "{'nickname':'Cid'}"));
        // With the first flag true and the grown list of three, the three trends plus the footer
        // make 4 rows.
        search.setData(trends, true, false, true, false);
        rows = rows(search);
        assertEquals(4, rows.size());
        assertEquals("Cid", text(rows.get(2), R.id.name_tv));
        assertEquals(false, shown(rows.get(3), R.id.loading_tv));
        assertEquals(true, shown(rows.get(3), R.id.no_more_tv));
        search.setData(trends, false, false, false, false);
        // With the footer off only the three trends remain, not the list appended twice.
        assertEquals(3, search.getItemCount());

        // The trend screens' adapter: text opens the trend too; "no ad" from either ad service adds no row.
        for (int adType : new int[]{1, 2}) {
            SpUtils.put("KEY_AD_TYPE", adType);
            TrendAdapter trend = new TrendAdapter(activity, "YOUR_AD_ID", this);
            trend.setData(trends, false, false, false, true);
            // Idling the main looper lets any ad answer arrive before the rows are counted; 3 rows
            // means no ad row was added.
            shadowOf(Looper.getMainLooper()).idle();
            rows = rows(trend);
            assertEquals(3, rows.size());
            assertClicks(rows.get(0), trends.get(0), R.id.content_tv, R.id.trend_rl);
            // Row 2's image click hands over position 2.
            assertClicks(rows.get(2), 2, R.id.trend_iv);
        }
    }

    @Test
    public void userRowsAndClicks() {
        List<UserInfo> users = beans(UserInfo.class,
                "{'userId':'1','nickName':'Ann','merchant_nickname':'Ann Shop','dk_nickname':'Ann DK'}",
                "{'userId':'2','nickName':'Bob','merchant_nickname':'Bob Shop','dk_nickname':'Bob DK'}");
        AttentionAdapter attention = new AttentionAdapter(activity, this);
        // With stable ids on, each row's id must differ.
        attention.setHasStableIds(true);
        attention.setData(users, false, false, true, true);
        List<View> rows = rows(attention);
        // Two users plus the loading footer.
        assertEquals(3, rows.size());
        assertEquals("Bob", text(rows.get(1), R.id.name_tv));
        assertNotEquals(attention.getItemId(0), attention.getItemId(1));
        assertClicks(rows.get(1), users.get(1), R.id.attention_rl);

        ShopAdapter shops = new ShopAdapter(activity, this);
        shops.setData(users, false, false, false, true);
        rows = rows(shops);
        assertEquals(2, rows.size());
        // ShopAdapter shows merchant_nickname, ShopListAdapter below shows dk_nickname, and
        // AttentionAdapter shows nickName.
        assertEquals("Ann Shop", text(rows.get(0), R.id.name_tv));
        assertClicks(rows.get(1), users.get(1), R.id.shop_rl);

        ShopListAdapter dk = new ShopListAdapter(activity, this);
        dk.setData(users, false, false, false, true);
        rows = rows(dk);
        assertEquals("Bob DK", text(rows.get(1), R.id.name_tv));
        assertClicks(rows.get(0), users.get(0), R.id.shop_rl);

        // Built with 2 as its last argument, it shows the participant's nickname.
        PrizeAdapter joins = new PrizeAdapter(activity, this, 2);
        joins.setData(beans(Prize.class, "{'nickname':'Eve'}"), false, false, false, false);
        assertEquals("Eve", text(rows(joins).get(0), R.id.name_tv));

        RankPrizeAdapter rank = new RankPrizeAdapter(activity, this);
        rank.setData(beans(RankBean.DataBean.class, "{'nickname':'Ann','count':5}", "{'nickname':'Bob','count':2}"), false, false, false, false);
        rows = rows(rank);
        // The rank is the position plus one, so row 1 shows 2.
        assertEquals("2", text(rows.get(1), R.id.rank_tv));
        assertEquals("Bob", text(rows.get(1), R.id.name_tv));
        // A count of 2 shows as +2 followed by the unit.
        assertEquals("+2张", text(rows.get(1), R.id.num_tv));
    }

    @Test
    public void prizeRowsButtonsFooterAndClicks() {
        List<Prize> prizes = beans(Prize.class,
                "{'title':'Dress','status':1,'join_count':3,'end_time':'2030-01-01'}", "{'title':'Coat','status':2}");
        PrizeListAdapter list = new PrizeListAdapter(activity, this);
        list.setList(prizes, false, false, true, false);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Dress", text(rows.get(0), R.id.title_tv));
        // A join_count of 3 becomes the join text.
        assertEquals("3人参与", text(rows.get(0), R.id.join_count_tv));
        // Status 1 shows the close button and hides the hit button; status 2 shows the hit button.
        assertEquals(true, shown(rows.get(0), R.id.close_tv));
        assertEquals(false, shown(rows.get(0), R.id.hit_tv));
        assertEquals(true, shown(rows.get(1), R.id.hit_tv));
        // Third flag true and fourth false: the footer shows the no-more text.
        assertEquals(true, shown(rows.get(2), R.id.no_more_tv));
        assertClicks(rows.get(0), prizes.get(0), R.id.prize_rl, R.id.close_tv, R.id.copy_prize, R.id.see_tv, R.id.join_tv);
        assertClicks(rows.get(1), prizes.get(1), R.id.hit_tv);

        List<PrizeManager> won = beans(PrizeManager.class,
                "{'title':'Dress','status':1,'exchange_prize_status':0,'user_nickname':'Ann','merchant_nickname':'Shop'}",
                "{'title':'Coat','status':2,'exchange_prize_status':1,'user_nickname':'Bob','merchant_nickname':'Shop'}");
        PrizeManagerShopAdapter shop = new PrizeManagerShopAdapter(activity, this);
        shop.setData(won, false, false, false, true);
        rows = rows(shop);
        assertEquals(2, rows.size());
        assertEquals("Coat", text(rows.get(1), R.id.title_tv));
        // The winner's nickname follows a label.
        assertEquals("中奖者：Bob", text(rows.get(1), R.id.name_tv));
        // An exchange_prize_status of 0 shows the ship button and hides logistics.
        assertEquals(true, shown(rows.get(0), R.id.fh_tv));
        assertEquals(false, shown(rows.get(0), R.id.wl_tv));
        assertClicks(rows.get(0), won.get(0), R.id.prize_m_rl, R.id.lx_tv, R.id.fh_tv);
        // The second row hands its bean over from xg_tv and wl_tv instead.
        assertClicks(rows.get(1), won.get(1), R.id.xg_tv, R.id.wl_tv);

        PrizeManagerUserAdapter user = new PrizeManagerUserAdapter(activity, this);
        user.setData(won, false, false, false, true);
        rows = rows(user);
        // The user-side adapter labels the merchant's nickname.
        assertEquals("商家：Shop", text(rows.get(0), R.id.name_tv));
        // The redeem button shows only on the row whose exchange_prize_status is 0.
        assertEquals(true, shown(rows.get(0), R.id.dj_tv));
        assertEquals(false, shown(rows.get(1), R.id.dj_tv));
        assertClicks(rows.get(0), won.get(0), R.id.prize_m_rl, R.id.dj_tv, R.id.lx_tv);
        assertClicks(rows.get(1), won.get(1), R.id.wl_tv, R.id.sh_tv);
    }

    @Test
    public void chatZiZhiAndCollectRowsAndClicks() {
        // The two beans differ in their last two arguments, which put the first on the left avatar
        // and the second on the right.
        ChatBean peer = new ChatBean(null, "Hi", "7", "1", 1);
        ChatAdapter chat = new ChatAdapter(activity, this);
        chat.setData(Arrays.asList(peer, new ChatBean(null, "Hello", "7", "2", 2)));
        List<View> rows = rows(chat);
        assertEquals(2, rows.size());
        assertEquals("Hi", text(rows.get(0), R.id.content_tv));
        assertEquals(true, shown(rows.get(0), R.id.head_left));
        assertEquals(false, shown(rows.get(1), R.id.head_left));
        assertEquals(true, shown(rows.get(1), R.id.head_right));
        // The avatar click hands back the same bean.
        assertClicks(rows.get(0), peer, R.id.head_left);

        List<ZiZhiBean> types = beans(ZiZhiBean.class, "{'id':'1','title':'Trademark'}", "{'id':'2','title':'Licence'}");
        ZiZhiAdapter zizhi = new ZiZhiAdapter(activity, this);
        zizhi.setData(types);
        rows = rows(zizhi);
        // The title is bound onto the rl view itself, which is also its click target.
        assertEquals("Licence", text(rows.get(1), R.id.rl));
        assertClicks(rows.get(1), types.get(1), R.id.rl);

        List<CollectPacket> packets = beans(CollectPacket.class, "{'name':'Default','count':4}");
        CollectPacketAdapter collect = new CollectPacketAdapter(activity, this, true);
        collect.setData(packets, false, false, false, false);
        rows = rows(collect);
        assertEquals(1, rows.size());
        assertEquals("Default", text(rows.get(0), R.id.name_tv));
        // A count of 4 shows with a unit suffix.
        assertEquals("4条", text(rows.get(0), R.id.count_tv));
        assertClicks(rows.get(0), packets.get(0), R.id.collect_rl);
    }
}
