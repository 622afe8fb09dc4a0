package com.brarolia.hyxc.view.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Trend rows: author, time, text and first picture. Picture clicks hand over the row's index
 * (the picture is the shared element, named by its URL); other clicks hand over the Trend.
 */
public class TrendAdapter2 extends BaseListAdapter<Trend> {

    public TrendAdapter2(Context context, ResultCallback callback) {
        super(context, callback, R.layout.item_trend);
    }

    @Override
    protected void bind(Holder h, Trend t, int index) {
        avatar(h, R.id.head_iv, t.getHead_img());
        text(h, R.id.name_tv, t.getNickname());
        text(h, R.id.time_tv, t.getCreate_time());
        text(h, R.id.content_tv, t.getDynamic_title());
        String first = t.getDynamic_img() == null ? "" : t.getDynamic_img().split("\\|")[0];
        show(h, R.id.trend_iv, !first.isEmpty());
        image(h, R.id.trend_iv, first);
        ViewCompat.setTransitionName(h.get(R.id.trend_iv), first);
        click(h, R.id.trend_iv, index);
        for (int id : new int[]{R.id.head_iv, R.id.name_tv, R.id.trend_rl, R.id.contact_tv, R.id.share_tv}) {
            click(h, id, t);
        }
    }
}
