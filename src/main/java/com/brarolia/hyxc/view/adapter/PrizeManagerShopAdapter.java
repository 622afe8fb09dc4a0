package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Prizes a merchant's draws gave: prize and winner, with contact, ship (status 1), edit shipment
 * and logistics (once shipped); every click hands over the PrizeManager.
 */
public class PrizeManagerShopAdapter extends BaseListAdapter<PrizeManager> {

    public PrizeManagerShopAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_prize_manager);
    }

    @Override
    protected void bind(Holder h, PrizeManager p, int index) {
        image(h, R.id.prize_iv, p.getImg_url());
        text(h, R.id.title_tv, p.getTitle());
        text(h, R.id.name_tv, "中奖者：" + p.getUser_nickname());
        show(h, R.id.dj_tv, false);
        show(h, R.id.sh_tv, false);
        show(h, R.id.fh_tv, p.getStatus() == 1);
        show(h, R.id.xg_tv, p.getStatus() == 2);
        show(h, R.id.wl_tv, p.getStatus() >= 2);
        for (int id : new int[]{R.id.prize_m_rl, R.id.lx_tv, R.id.fh_tv, R.id.xg_tv, R.id.wl_tv}) {
            click(h, id, p);
        }
    }
}
