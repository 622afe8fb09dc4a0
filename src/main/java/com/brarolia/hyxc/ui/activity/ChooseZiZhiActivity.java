/*
 * Lists ZiZhiBean entries fetched by ZiZhiListPresenter in a pull-to-refresh RecyclerView and
 * opens BrandAuthActivity with the id and title of the tapped entry. The first request starts at
 * the end of initView, and each swipe repeats it. The presenter drives the refresh spinner through
 * showLoading and hideLoading and delivers the list to onSuccess, which caches it in ZiZhiDao
 * before showing it. Rows report taps back to onClick together with their bean.
 */
package com.brarolia.hyxc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.ZiZhiBean;
import com.brarolia.hyxc.data.dao.ZiZhiDao;
import com.brarolia.hyxc.presenter.ZiZhiListPresenter;
import com.brarolia.hyxc.recycler.adapter.ZiZhiAdapter;
import com.brarolia.hyxc.util.AppActivityStack;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.ui.base.BaseMVPActivity;
import com.brarolia.hyxc.ui.dialog.MoreDialog;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;

import java.util.ArrayList;
import java.util.List;

public class ChooseZiZhiActivity extends BaseMVPActivity implements SwipeRefreshLayout.OnRefreshListener {
    ImageView closeIv;
    ImageView backIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout rightLayout;
    MySwipeRefresh refreshLayout;
    RecyclerView recyclerView;
    ZiZhiAdapter adapter;
    List<ZiZhiBean> dataList = new ArrayList<>();
    ZiZhiListPresenter presenter;
    String presenterTag = "ZiZhiListPresenter";
    /**
     * Bean of the last tapped row, used only to build the intent for BrandAuthActivity.
     */
    private ZiZhiBean selectedBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_zizhi;
    }

    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v, Object obj) {
        switch (v.getId()) {
            // Close unwinds the app's activity stack back to MainActivity, while back only
            // finishes this screen.
            case R.id.close_iv:
                AppActivityStack.getInstance().returnTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreDialog(this).show();
                break;
            // Row clicks arrive from ZiZhiAdapter with that row's ZiZhiBean as obj, and the cast
            // relies on this.
            case R.id.rl:
                selectedBean = (ZiZhiBean) obj;
                Intent intent = new Intent(this, BrandAuthActivity.class);
                intent.putExtra("ziZhiId", selectedBean.getId());
                intent.putExtra("ziZhiName", selectedBean.getTitle());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        // Unchecked cast, because the presenter delivers a List<ZiZhiBean> for this tag. A null
        // result becomes an empty list, so the DAO and adapter never receive null and the list on
        // screen is cleared.
        dataList = (List<ZiZhiBean>) obj;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Every successful load, refreshes included, is written to ZiZhiDao before it is
        // displayed.
        ZiZhiDao.getInstance().insert(dataList);
        adapter.setData(dataList);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(closeIv, this);
        ClickUtils.bindClick(moreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The presenter is created before the views are found, but requestList runs only at the
        // end of this method, after the adapter is attached, so the result has somewhere to go.
        presenter = new ZiZhiListPresenter(presenterTag, this);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        rightLayout = findViewById(R.id.title_right_ll);
        titleTv.setText("选择资质类型");
        // Gives the title's right-hand group a rounded, bordered background.
        ViewStyleUtils.setRoundBackground(rightLayout, 1.0f, R.color.color_20969696, 25, R.color.color_ffffff);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.zizhi_rv);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ZiZhiAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter.requestList();
    }

    @Override
    public void onRefresh() {
        // Guards against a refresh arriving without a presenter; normally initView has already
        // created one.
        if (presenter == null) {
            presenter = new ZiZhiListPresenter(presenterTag, this);
        }
        presenter.requestList();
    }
}
