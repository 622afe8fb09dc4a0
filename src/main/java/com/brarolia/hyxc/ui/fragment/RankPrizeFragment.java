/*
 * Shows a paged ranking for the prize whose id arrives as the "prizeId" argument, with a header
 * for the current user's own entry. loadData sends task_id, page and a limit of 10 to
 * RankPresenter. onSuccess fills the header from my_data, or from the logged-in user's profile
 * when my_data is missing or has no head image, then replaces or appends the ranking rows. The
 * first load starts at the end of initView. A swipe, a tap on the empty view and bus code 260
 * reload from page 1, and scrolling to the end loads the next page. Tapping the count view opens
 * MyPrizeCodeActivity for the same prize.
 */
package com.brarolia.hyxc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.RankBean;
import com.brarolia.hyxc.presenter.RankPresenter;
import com.brarolia.hyxc.view.adapter.RankPrizeAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.MyPrizeCodeActivity;
import com.brarolia.hyxc.ui.base.BaseFragment;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankPrizeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefresh refreshLayout;
    EndlessScrollListener loadMoreListener;
    /**
     * Tag the presenter is built with. onSuccess and onError act only on answers carrying it.
     */
    boolean hasNoData;
    boolean noMoreData;
    RecyclerView recyclerView;
    TextView emptyTextView;
    NestedScrollView emptyLayout;
    RelativeLayout myRankLayout;

    RankPresenter rankPresenter;
    ImageView headImageView;
    TextView nameView;
    TextView numView;
    RelativeLayout headLayout;

    List<RankBean.DataBean> items = new ArrayList<>();
    /**
     * 1-based page of the last request. Load-more raises it first, and an empty load-more answer
     * lowers it again.
     */
    int page = 1;
    boolean isLoadMore = false;
    /**
     * With isReset true, loadData neither resets page nor re-enables load-more, and onSuccess
     * replaces the rows instead of appending.
     */
    boolean isReset = false;
    String presenterTag = "GetLotterRankingListPresenter";
    /**
     * Read in initArgs and sent as task_id on every request.
     */
    private String prizeId;
    RankPrizeAdapter adapter;

    private void loadData(boolean isLoadMore, boolean isReset) {
        this.isLoadMore = isLoadMore;
        this.isReset = isReset;
        if (isLoadMore) {
            page++;
        } else {
            if (!isReset) {
                page = 1;
                // Brings load-more back after a failed load-more switched it off in onError.
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("task_id", prizeId);
        params.put("page", page + "");
        // The page size of 10 must match the size-10 checks in onSuccess.
        params.put("limit", "10");

        rankPresenter.request(params);
    }

    /**
     * Shows the header layout as well as the list, reversing what showEmpty hides.
     */
    private void showData(List<RankBean.DataBean> items, boolean isLoadMore, boolean canLoadMore, boolean hasLoadedMore, boolean noMoreData) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        headLayout.setVisibility(View.VISIBLE);
        adapter.setData(items, isLoadMore, canLoadMore, hasLoadedMore, noMoreData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_prize;
    }

    @Override
    public void onClick(View view, Object item) {
        switch (view.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break;
            // numView is bound to this fragment in initListener, so tapping the count opens the
            // user's prize codes for this prize.
            case R.id.num_tv:
                Intent intent = new Intent(getActivity(), MyPrizeCodeActivity.class);
                intent.putExtra("prizeId", prizeId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    /**
     * If the first page or a refresh fails, the empty view is shown; tapping it reloads. If a
     * load-more fails, only further load-more is turned off, and no message is shown.
     */
    @Override
    public void onError(String tag, String errorCode, String errorMsg) {
        // Answers with other tags are ignored without any message.
        if (TextUtils.equals(tag, this.presenterTag)) {
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object successObject) {
        if (TextUtils.equals(tag, this.presenterTag)) {
            RankBean data = (RankBean) successObject;

            // A null response shows the empty view in every mode, replacing any rows already on
            // screen.
            if (data == null) {
                showEmpty(tag);
                return;
            }

            // The header is filled before the row checks, so it is updated even when the empty
            // view follows. Without my_data or its head image, the header uses the logged-in
            // user's nickname and image with "+0张". Otherwise a count of 3 shows as "+3张".
            if (data.getMy_data() == null || TextUtils.isEmpty(data.getMy_data().getHead_img())) {
                nameView.setText(AMTApplication.getUserInfo().getNickName());
                this.numView.setText("+" + 0 + "张");
                ImageLoader.getInstance().loadImage(this.headImageView, AMTApplication.getUserInfo().getHeadImg(), 0);
            } else {
                nameView.setText(data.getMy_data().getNickname());
                this.numView.setText("+" + data.getMy_data().getCount() + "张");
                ImageLoader.getInstance().loadImage(this.headImageView, data.getMy_data().getHead_img(), 0);
            }

            // This local list holds only this page's rows, while this.items holds the rows on
            // screen.
            List<RankBean.DataBean> items = data.getData();
            if (items == null || items.isEmpty()) {
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    // Takes back the increment from loadData, so an empty page 4 leaves page at 3.
                    page--;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }
            }

            // True only for a load-more page under ten rows. For example, 5 rows on page 2 gives
            // true.
            noMoreData = items != null && items.size() < 10 && isLoadMore;

            if (isLoadMore && !isReset) {  //加载更多
                this.items.addAll(items);
            } else {
                this.items = items;
            }
            // False only for page 1 with fewer than ten rows. For example, 8 rows on page 1 gives
            // false, and 8 rows on page 2 gives true.
            boolean hasLoadedMore = page == 1 && items.size() < 10 ? false : true;
            // The adapter gets false for canLoadMore and the negation of noMoreData, so the 5-row
            // load-more above passes false.
            showData(this.items, isLoadMore, false, hasLoadedMore, !noMoreData);
        }
    }

    @Override
    public void initArgs() {
        // prizeId must be set before the first loadData in initView, or task_id goes out without
        // it.
        prizeId = getArguments().getString("prizeId");
    }

    @Override
    public void initListener() {
        // Relies on numView already having been found in initView.
        ClickUtils.bindClick(numView, this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);//注册
        // The presenter, load-more listener and adapter are all created before the final loadData,
        // because that call and its answer use all three.
        rankPresenter = new RankPresenter(presenterTag, this);
        emptyLayout = view.findViewById(R.id.nestedscrollview_empty);
        emptyTextView = view.findViewById(R.id.public_empty_view);
        recyclerView = view.findViewById(R.id.rv);
        myRankLayout = view.findViewById(R.id.my_rank_rl);
        headImageView = view.findViewById(R.id.head_iv);
        nameView = view.findViewById(R.id.name_tv);
        numView = view.findViewById(R.id.num_tv);
        headLayout = view.findViewById(R.id.head_rl);
        refreshLayout = view.findViewById(R.id.myswiperefresh);

        ViewStyleUtils.setRoundBackground(headLayout, 0, 0, 6.0F, 6.0F, 0.0F, 0.0F,
                R.color.color_ffffff);
        ViewStyleUtils.setRoundBackground(myRankLayout, 0.0F, 0, 6, R.color.color_fdf8e5);

        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // Skips load-more while the refresh spinner is on, so it cannot overlap a running
                // reload.
                if (!refreshLayout.isRefreshing()) {
                    loadData(true, false);
                }
            }
        };
        adapter = new RankPrizeAdapter(getActivity(), this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        // Unlike the lazily loaded prize pages, the ranking is requested as soon as the view is
        // built.
        loadData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1 and turns load-more back on.
        loadData(false, false);
    }

    /**
     * The empty text is bound to onClick here, so a tap on it reloads through onRefresh.
     */
    public void showEmpty(String tag) {
        headLayout.setVisibility(View.GONE);
        emptyTextView.setText(R.string.no_rank_prize);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyTextView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Bus code 260 reloads the ranking from page 1, and the payload is ignored.
     */
    @RxSubscribe(code = 260, observeOnThread = EventThread.MAIN)
    public void refreshPrizeCode(String item) {
        onRefresh();
    }
}
