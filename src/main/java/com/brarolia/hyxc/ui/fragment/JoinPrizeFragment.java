/*
 * Shows a paged list of Prize records for the task id passed in the arguments, with
 * pull-to-refresh and loading of more pages on scroll. Every request goes through loadPrizes to
 * PrizeListPresenter, which answers through onSuccess or onError with the presenter tag. Those
 * callbacks read the loadingMore, isReplace and page fields set by the last request to decide
 * whether to append, replace or show the empty view. The list and the empty view swap visibility,
 * and tapping the empty view starts a refresh.
 */
package com.brarolia.hyxc.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.presenter.PrizeListPresenter;
import com.brarolia.hyxc.view.adapter.PrizeAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.ui.base.BaseFragment;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    NestedScrollView nestedEmptyScroll;
    TextView emptyView;
    RecyclerView recyclerView;
    MySwipeRefresh swipeRefresh;

    /**
     * 适配器
     */
    PrizeAdapter adapter;
    /**
     * Scroll listener on the RecyclerView; onError turns it off after a failed page, and a plain
     * refresh in loadPrizes turns it back on.
     */
    EndlessScrollListener loadMoreListener;
    boolean pending = false;
    boolean noMoreData;
    PrizeListPresenter prizeListPresenter;
    private String prizeId;

    /**
     * The two flags are stored first because onSuccess and onError read them to choose
     * between appending and replacing. A plain refresh resets to page 1 and turns load-more back
     * on. A non-load-more call with isReplace true keeps the current page and requests it again.
     */
    private void loadPrizes(boolean isLoadMore, boolean isReplace) {
        loadingMore = isLoadMore;
        this.isReplace = isReplace;
        if (isLoadMore) {
            page++;
        } else {
            if (!isReplace) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", "" + page);
        // The page size of 10 must match the "< 10" and ">= 10" checks in onSuccess.
        map.put("limit", "" + 10);
        prizeListPresenter.request(map);
    }

    /**
     * Makes the list visible and hides the empty view, then hands the whole list and the footer
     * flags to the adapter.
     */
    private void showList(List<Prize> data, boolean isLoadMore, boolean predictLoadMore, boolean isShowFooter, boolean isShowNoMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        nestedEmptyScroll.setVisibility(View.GONE);
        adapter.setData(data, isLoadMore, predictLoadMore, isShowFooter, isShowNoMore);
    }

    /**
     * State of the last request, read by the presenter callbacks; page starts at 1 and goes up by
     * one on each load-more.
     */
    boolean loadingMore = false;
    boolean isReplace = false;
    int page = 1;
    /**
     * Accumulated rows shown by the adapter. Appended to on load-more, replaced otherwise.
     */
    List<Prize> prizes = new ArrayList<>();

    /**
     * Passed to the presenter and compared in onSuccess and onError, so results carrying another
     * tag are not treated as list pages.
     */
    String presenterTag = "GetLotterTaskJoinListPresenter";

    @Override
    public void initArgs() {
        // Assumes the fragment was created with arguments holding "prizeId"; that value is sent as
        // "task_id" on every request.
        prizeId = getArguments().getString("prizeId");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        prizeListPresenter = new PrizeListPresenter(presenterTag, this);
        nestedEmptyScroll = rootView.findViewById(R.id.nestedscrollview_empty);
        emptyView = rootView.findViewById(R.id.public_empty_view);
        recyclerView = rootView.findViewById(R.id.rv);
        swipeRefresh = rootView.findViewById(R.id.myswiperefresh);
        swipeRefresh.setOnRefreshListener(this);
        ViewStyleUtils.setRoundBackground(swipeRefresh, 0.0F, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The load-more callback skips the request while the refresh spinner is showing, so a page
        // fetch does not start during a refresh.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    loadPrizes(true, false);
                }
            }
        };
        adapter = new PrizeAdapter(getActivity(), this, 2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
        // The first page is requested as soon as the views are ready.
        loadPrizes(false, false);
    }

    public void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_prize;
    }

    @Override
    public void onClick(View view, Object info) {
        switch (view.getId()) {
            case R.id.public_empty_view:
                // Tapping the empty view reloads from page 1, just like a pull-to-refresh.
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadPrizes(false, false);
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String errCode, String errMsg) {
        // A failed first page or refresh shows the empty view. A failed load-more keeps the rows
        // already shown, stops further load-more calls and shows the message.
        if (TextUtils.equals(tag, presenterTag)) {
            if (!loadingMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errMsg);
            }
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        if (TextUtils.equals(tag, presenterTag)) {
            List<Prize> data = (List<Prize>) o;
            // An empty or null first page shows the empty view. An empty load-more instead steps
            // page back, so page 3 with no rows returns to 2, and the code goes on with an empty
            // list.
            if (data == null || data.isEmpty()) {
                if (!loadingMore) {
                    showEmpty(tag);
                    return;
                } else {
                    page--;
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                }
            }
            // Only a load-more can set noMoreData: for example, 4 rows on page 3 gives 4 < 10, so
            // it becomes true.
            noMoreData = data != null && data.size() < 10 && loadingMore;

            if (loadingMore && !isReplace) {
                prizes.addAll(data);
            } else {
                prizes = data;
            }
            // Chooses whether the adapter shows a footer. A first page of 7 rows gives false and
            // shows no footer. Any page after the first, or a full first page of 10 rows, gives
            // true.
            boolean isShow = page != 1 || data.size() >= 10;
            showList(prizes, loadingMore, false, isShow, !noMoreData);
        }
    }

    /**
     * Swaps the list for the empty view, sets its text and icon, and binds its click to onClick,
     * where it triggers onRefresh.
     */
    public void showEmpty(String type) {
        emptyView.setText(R.string.no_join_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        nestedEmptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
