/*
 * Shows one paged list of prizes, filtered by the status code passed in the position argument, and
 * loads it lazily the first time the page becomes visible. loadPrizes records the load mode in
 * page, isLoadMore and isReplace, then asks PrizeListPresenter2 for ten rows. The reply comes back
 * through onSuccess or onError, routed by tag, and those same fields decide whether to append,
 * replace or show the empty view. The fields hold only the latest request's mode, so a reply is
 * read with whatever mode was set last. A close runs from a click to a confirm dialog, then bus
 * code 243, then ClosePrizePresenter, then bus code 234, which makes the listening lists reload
 * page 1.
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
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.presenter.ClosePrizePresenter;
import com.brarolia.hyxc.presenter.PrizeListPresenter2;
import com.brarolia.hyxc.adapters.recycler.PrizeListAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.HitPrizeListActivity;
import com.brarolia.hyxc.ui.activity.JoinPrizeActivity;
import com.brarolia.hyxc.ui.activity.PrizeDetailActivity;
import com.brarolia.hyxc.ui.activity.ReleasePrizeActivity;
import com.brarolia.hyxc.ui.activity.SeePrizeActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.TipDialog;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeItemFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_prize;
    }

    /**
     * Tags handed to the two presenters and compared in onSuccess and onError to tell list replies
     * from close replies.
     */
    String prizeListTag = "PrizeListPresenter";
    String closeTag = "ClosePrizePresenter";

    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    PrizeListAdapter prizeAdapter;
    PrizeListPresenter2 prizeListPresenter;
    ClosePrizePresenter closePrizePresenter;

    NestedScrollView emptyContainer;
    TextView emptyView;
    /**
     * Rows currently shown: replaced by a first-page reply and appended to by a load-more reply.
     */
    List<Prize> prizes = new ArrayList<>();
    /**
     * Page number starting at 1. It is incremented before a load-more request and decremented
     * again if that page comes back empty.
     */
    int page = 1;
    int prizeStatus;//1待开奖2已开奖0已关闭
    /**
     * Mode of the latest loadPrizes call, read later when the reply arrives.
     */
    boolean isLoadMore = false;
    boolean noMoreData;
    boolean isReplace = false;
    EndlessScrollListener loadMoreListener;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registration lets bus codes 5, 234, 243 and 257 reach the subscriber methods below until
        // onDestroy unregisters.
        RxBus.getDefault().register(this);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.trend_rv);
        emptyContainer = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        prizeListPresenter = new PrizeListPresenter2(prizeListTag, this);
        closePrizePresenter = new ClosePrizePresenter(closeTag, this);
        // Status code for this list; it defaults to 1 when the argument is missing.
        prizeStatus = getArguments().getInt("position", 1);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color
                .holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        prizeAdapter = new PrizeListAdapter(getActivity(), this);
        //loadMore begin
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // No page is requested while a pull-to-refresh is running, so the page counter is
                // not advanced in the middle of a refresh.
                if (swipeRefresh.isRefreshing()) {

                } else {
                    loadPrizes(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        //loadMore end
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(prizeAdapter);
    }

    /**
     * loadMore requests the next page. Otherwise, unless isReplace, it restarts at page 1 and
     * re-enables load-more. With loadMore false and isReplace true, the current page is
     * requested again. Example: on page 3, load more asks for page 4 and refresh asks for page 1.
     */
    private void loadPrizes(boolean loadMore, boolean isReplace) {
        isLoadMore = loadMore;
        this.isReplace = isReplace;
        if (isLoadMore) {
            page++;
        } else if (!isReplace) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        // This 10 is the page size that onSuccess compares against to decide whether more pages
        // exist, so change both together.
        map.put("limit", "10");
        map.put("status", prizeStatus + "");
        prizeListPresenter.requestList(map);
    }


    private void showPrizes(List<Prize> prizeList, boolean isLoadMore, boolean canAddTopTrend, boolean showLoadMore, boolean canLoadMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        prizeAdapter.setList(prizeList, isLoadMore, canAddTopTrend, showLoadMore, canLoadMore);
    }

    /**
     * Hides the list and shows the no-prize message. Tapping the message calls onRefresh, which
     * retries from page 1.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_prize, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view, Object object) {
        // For the row ids, object is the Prize the adapter passed with the click, so the casts
        // rely on that. selectedPrize is kept so the later close callback can check the id.
        int id = view.getId();

       if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.prize_rl) {
            selectedPrize = (Prize) object;
            Intent intent = new Intent(getActivity(), PrizeDetailActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        } else if (id == R.id.close_tv) {
            selectedPrize = (Prize) object;
            // A prize with any participants cannot be closed, so instead a one-button tip dialog
            // shows the participant count.
            if (selectedPrize.getJoin_count() > 0) {
                showTipDialog(0, "该抽奖已有" + selectedPrize.getJoin_count() + "人参与,无法关闭", "我知道了", "");
            } else {
                // Type 243 is the code closePrize subscribes to; the dialog carries the id of
                // selectedPrize as set just above, so only this page closes it.
                showConfirmDialog(243, "确定要关闭该抽奖活动吗？", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), selectedPrize.getId(), true);
            }
        } else if (id == R.id.copy_prize) {
            selectedPrize = (Prize) object;
            ToastUtils.show("复制成功");
            Intent intent = new Intent(getActivity(), ReleasePrizeActivity.class);
            intent.putExtra("prize", selectedPrize);
            intent.putExtra("isCopy", true);
            startActivity(intent);
        } else if (id == R.id.see_tv) {
            selectedPrize = (Prize) object;
            Intent intent = new Intent(getActivity(), SeePrizeActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        } else if (id == R.id.join_tv) {
            selectedPrize = (Prize) object;
            Intent intent = new Intent(getActivity(), JoinPrizeActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        } else if (id == R.id.hit_tv) {
            selectedPrize = (Prize) object;
            Intent intent = new Intent(getActivity(), HitPrizeListActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        }
    }

    private ConfirmDialog confirmDialog;
    private TipDialog tipDialog;

    public void showConfirmDialog(int type, String content, String leftText, String rightText, Object object, boolean hasBackCancel) {
        // A new dialog is built only when none is showing, so a second tap while one is open is
        // ignored rather than stacking a second dialog.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), type, content, leftText, rightText, hasBackCancel);
            confirmDialog.setData(object);
            confirmDialog.show();
        }
    }

    public void showTipDialog(int type, String content, String sureText, Object object) {
        // Same guard as showConfirmDialog; the cancel button is hidden, leaving only sureText.
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new TipDialog(getActivity(), type, content, sureText);
            tipDialog.setCancelVisibility(View.GONE);
            tipDialog.setData(object);
            tipDialog.show();
        }
    }

    private Prize selectedPrize;

    /**
     * Every page hears code 243; only the page whose selectedPrize has the confirmed id closes it.
     */
    @RxSubscribe(code = 243, observeOnThread = EventThread.MAIN)
    public void closePrize(String prizeId) {
        if (selectedPrize != null && TextUtils.equals(prizeId, selectedPrize.getId())) {
            closePrizePresenter.closePrize(selectedPrize.getId());
        }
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
    public void onError(String tag, String code, String message) {
        if (!isAdded()) { // 防止fragment销毁后线程通知ui更新
            return;
        }
        if (TextUtils.equals(tag, prizeListTag)) {
            // A failed first page shows the empty view. A failed load-more keeps the current rows
            // but turns load-more off until the next fresh load turns it back on in loadPrizes.
            if (!isLoadMore) {
                showEmptyView(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(message);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        if (!isAdded()) { // 防止fragment销毁后线程通知ui更新
            return;
        }
        if (TextUtils.equals(tag, prizeListTag)) {
            List<Prize> prizeList = (List<Prize>) object;
            // For an empty or null reply, a first page shows the empty view. A load-more undoes
            // the page++ from loadPrizes and goes on with an empty list, so the adapter is still
            // updated.
            if (prizeList == null || prizeList.isEmpty()) {
                if (!isLoadMore) {
                    showEmptyView(tag);
                    return;
                } else {
                    page--;
                    if (prizeList == null) {
                        prizeList = new ArrayList<>();
                    }
                }
            }
            // noMoreData turns on only for load-more replies shorter than 10. Example: page 2
            // returns 4 rows, so noMoreData is true and canLoadMore is false. A refresh that
            // returns 4 rows leaves it false.
            noMoreData = prizeList != null && prizeList.size() < 10 && isLoadMore;
            if (isLoadMore && !isReplace) {
                prizes.addAll(prizeList);
            } else {
                prizes = prizeList;
            }
            // showLoadMore is true past page 1 or when a full page arrived. Example: a refresh
            // returning 7 rows on page 1 gives showLoadMore false and canLoadMore true; one
            // returning 10 rows gives showLoadMore true.
            showPrizes(prizes, isLoadMore, false, page != 1 || prizeList.size() >= 10, !noMoreData);
        } else if (TextUtils.equals(tag, closeTag)) {
                ToastUtils.showWithIcon("已关闭", R.mipmap.login_success_icon, 34);
                // Posting 234 makes refreshList run on the lists listening for it, this one
                // included, so they reload page 1 after the close.
                RxBus.getDefault().post(234, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView, so bus events stop reaching this page once it is
        // destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadPrizes(false, false);
    }

    /**
     * The first load waits until the page is first shown, so tabs the user never opens make no
     * request.
     */
    @Override
    protected void onFirstUserVisible() {
        visible = true;
        loadPrizes(false, false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // needRefresh is cleared before loading, so the reload happens once per request for it and
        // not on every return to the page.
        if (needRefresh) {
            needRefresh = false;
            loadPrizes(false, false);
        }
    }

    private Bundle reenterExtras;

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // Keeps a new Bundle built from the extras of the Intent sent with bus code 5.
        reenterExtras = new Bundle(data.getExtras());
    }

    /**
     * Code 257 reloads the list from page 1; the id argument is not checked.
     */
    @RxSubscribe(code = 257, observeOnThread = EventThread.MAIN)
    public void timeEnd(String id) {
        onRefresh();
    }

    @RxSubscribe(code = 234, observeOnThread = EventThread.MAIN)
    public void refreshList(String id) {
        onRefresh();
    }
}
