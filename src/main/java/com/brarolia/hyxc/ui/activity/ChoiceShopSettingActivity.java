/*
 * initView sets up one of two editing modes from the intent; both end in save, which sends a
 * single-key map through ShopSettingPresenter. The page closes only from onSuccess, after posting
 * the reload event; onError shows the server message and leaves the page open for another try.
 */
package com.brarolia.hyxc.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.presenter.ShopSettingPresenter;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.ui.base.TitleActivity;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ToastUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * Edits a shop setting: "type" 0 picks the after-sales service (current one "sellName"), saved as
 * content; 1 edits the market name (current one "marketName"), saved as market_name. On success
 * it tells the page that opened it to reload (RxBus 190 for the stall page, "isDk", else 109).
 */
public class ChoiceShopSettingActivity extends TitleActivity implements BaseView {
    private ShopSettingPresenter presenter;
    /**
     * Only assigned in market-name mode; save_tv is only bound there too, so onClick never reads
     * it while null.
     */
    private EditText marketEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_shop_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new ShopSettingPresenter("ShopSettingPresenter", this);
        // A missing "type" counts as 0; every value other than 0 opens the market-name editor.
        if (getIntent().getIntExtra("type", 0) == 0) {
            final String[] services = getResources().getStringArray(R.array.after_sale_services);
            ListView serviceList = findViewById(R.id.setting_lv);
            serviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, services));
            // indexOf returns -1 for a missing or unlisted sellName, leaving no row checked.
            int current = Arrays.asList(services).indexOf(getIntent().getStringExtra("sellName"));
            if (current >= 0) {
                serviceList.setItemChecked(current, true);
            }
            serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap saves at once, with no confirm step; services is final so the listener
                    // can read it.
                    save("content", services[position]);
                }
            });
            serviceList.setVisibility(View.VISIBLE);
        } else {
            marketEdit = findViewById(R.id.market_et);
            marketEdit.setText(getIntent().getStringExtra("marketName"));
            marketEdit.setVisibility(View.VISIBLE);
            // The save button is shown only in this mode; the service list saves on tap instead.
            findViewById(R.id.save_tv).setVisibility(View.VISIBLE);
            ClickUtils.bindClick(findViewById(R.id.save_tv), this);
        }
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.save_tv) {
            String marketName = marketEdit.getText().toString().trim();
            if (TextUtils.isEmpty(marketName)) {
                ToastUtils.show(getString(R.string.input_market_name));
                return;
            }
            save("market_name", marketName);
        } else {
            super.onClick(v, data);
        }
    }

    private void save(String key, String value) {
        // Only the edited field is sent; e.g. picking a service sends {content=<that service>} and
        // leaves market_name out.
        presenter.save(Collections.singletonMap(key, value));
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // The event object is an empty string; a missing "isDk" defaults to false and selects 109.
        RxBus.getDefault().post(getIntent().getBooleanExtra("isDk", false) ? 190 : 109, "");
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }
}
