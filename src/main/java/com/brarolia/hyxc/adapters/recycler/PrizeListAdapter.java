/*
 * Binds prize draws into item_prize rows through the BaseListAdapter helpers. The screen passes
 * pages in through setList, and every tappable view of a row reports to the same ResultCallback
 * with that row's Prize, so the caller tells the actions apart by the clicked view's id.
 */
package com.brarolia.hyxc.adapters.recycler;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.view.adapter.BaseListAdapter;

import java.util.List;

/**
 * A merchant's prize draws: picture, title, entries, draw time, and action buttons (close while
 * pending, winners once drawn); every click hands over the Prize.
 */
public class PrizeListAdapter extends BaseListAdapter<Prize> {

    public PrizeListAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_prize);
    }

    /**
     * Hands all five arguments to setData unchanged, in the same order.
     */
    public void setList(List<Prize> list, boolean isLoadMore, boolean unused, boolean showFooter, boolean hasMore) {
        setData(list, isLoadMore, unused, showFooter, hasMore);
    }

    @Override
    protected void bind(Holder h, Prize p, int index) {
        image(h, R.id.prize_iv, p.getImg_url());
        text(h, R.id.title_tv, p.getTitle());
        text(h, R.id.join_count_tv, p.getJoin_count() + "人参与");
        text(h, R.id.end_time_tv, "开奖时间：" + p.getEnd_time());
        // Status 1 shows only the close button and status 2 only the winners button; for any other
        // status both flags are false, and each bind sets both views whatever the status.
        show(h, R.id.close_tv, p.getStatus() == 1);
        show(h, R.id.hit_tv, p.getStatus() == 2);
        for (int id : new int[]{R.id.prize_rl, R.id.close_tv, R.id.copy_prize, R.id.see_tv, R.id.join_tv, R.id.hit_tv}) {
            click(h, id, p);
        }
    }
}
