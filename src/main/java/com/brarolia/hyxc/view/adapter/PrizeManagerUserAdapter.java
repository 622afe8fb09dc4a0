package com.brarolia.hyxc.view.adapter;

import android.app.Activity;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.callback.ResultCallback;

/**
 * Prizes the user won: prize and merchant, with contact, redeem (not yet redeemed), logistics
 * (once shipped) and confirm receipt (status 2); every click hands over the PrizeManager.
 */
public class PrizeManagerUserAdapter extends BaseListAdapter<PrizeManager> {

    public PrizeManagerUserAdapter(Activity activity, ResultCallback callback) {
        super(activity, callback, R.layout.item_prize_manager);
    }

    @Override
    protected void bind(Holder h, PrizeManager p, int index) {
        image(h, R.id.prize_iv, p.getImg_url());
        text(h, R.id.title_tv, p.getTitle());
        text(h, R.id.name_tv, "商家：" + p.getMerchant_nickname());
        show(h, R.id.fh_tv, false);
        show(h, R.id.xg_tv, false);
        show(h, R.id.dj_tv, p.getExchange_prize_status() == 0);
        show(h, R.id.wl_tv, p.getStatus() >= 2);
        show(h, R.id.sh_tv, p.getStatus() == 2);
        for (int id : new int[]{R.id.prize_m_rl, R.id.dj_tv, R.id.wl_tv, R.id.sh_tv, R.id.lx_tv}) {
            click(h, id, p);
        }
    }
}
