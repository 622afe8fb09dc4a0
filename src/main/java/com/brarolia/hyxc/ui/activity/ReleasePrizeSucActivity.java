/*
 * Shows the confirmation screen after a prize is released, with four clickable views that either
 * close it or move on to another prize screen. initView looks up the views and gives the confirm
 * button a rounded grey background, initListener binds them to onClick, and initData reads the
 * serialized "prize" extra.
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.util.AppActivityStack;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.ui.base.BaseMVPActivity;
import com.brarolia.hyxc.ui.widget.PublicTitle;

public class ReleasePrizeSucActivity extends BaseMVPActivity {

    String prizeId;
    PrizeManager prize;
    PublicTitle titleBar;
    TextView releaseAgainTv, prizeManagerTv, confirmBtn;


    /**
     * The back icon and the confirm button only finish this screen; the other two open another
     * screen.
     */
    @Override
    public void onClick(View v, Object extra) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.btn:
                finish();
                break;
            case R.id.wuliu_tv:
                // Opens the release screen again and finishes this one, so going back from there
                // skips this screen.
                startActivity(new Intent(this, ReleasePrizeActivity.class));
                finish();
                break;
            case R.id.fahuo_tv:
                // Closes PrizeCaoGaoActivity on the app's activity stack first, then opens
                // PrizeManagerShopActivity.
                AppActivityStack.getInstance().finishActivity(PrizeCaoGaoActivity.class);
                IntentUtils.startActivity(this,PrizeManagerShopActivity.class,true);
                break;
        }
    }

    public void onError(String msg) {

    }

    public void onFailure(String code) {


    }

    public void onFilterChanged(String type, String dialogFilterColumn, String dialogFilterColumnValue) {

    }

    @Override
    public void onSuccess(String tag, Object data) {
    }

    @Override
    public void initData() {
        // A missing extra yields null; a Serializable of another type throws ClassCastException.
        prize = (PrizeManager) getIntent().getSerializableExtra("prize");

    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(confirmBtn, this);
        ClickUtils.bindClick(releaseAgainTv,this);
        ClickUtils.bindClick(prizeManagerTv,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        releaseAgainTv = findViewById(R.id.wuliu_tv);
        prizeManagerTv = findViewById(R.id.fahuo_tv);
        confirmBtn = findViewById(R.id.btn);
        // Rounded grey background for the confirm button.
        ViewStyleUtils.setRoundBackground(confirmBtn, 0, 0, 6, R.color.color_f1f1f1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_prize_suc;
    }

    protected int getStatusBarMode() {
        return 0;
    }
}
