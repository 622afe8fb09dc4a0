/*
 * Shows one status tab of prize rows of type 1, paged ten at a time through PrizeListPresenter3 in
 * the same refresh, load-more and search modes as its type-2 sibling. It also confirms receipt of
 * a prize. The sh_tv tap stores the row and opens a ConfirmDialog with bus code 265 and the row's
 * id. shouHuo then sends ReceivingPresenter a request only when that id matches selectedPrize, and
 * the receipt's success comes back through onSuccess under receivingTag and reloads the list from
 * page 1. The first load waits until the tab is first visible, and later reloads come from a
 * swipe, a tap on the empty view, bus code 269 or a pending needRefresh. Row taps open the redeem,
 * detail, logistics or contact screens.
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
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.presenter.PrizeListPresenter3;
import com.brarolia.hyxc.presenter.ReceivingPresenter;
import com.brarolia.hyxc.view.adapter.PrizeManagerUserAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.DuiJiangActivity;
import com.brarolia.hyxc.ui.activity.PrizeManagerDetailActivity;
import com.brarolia.hyxc.ui.activity.WuLiuActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.ContactDialog;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeManagerUserItemFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The spinner's state gates load-more: onLoadMore does nothing while isRefreshing() is true.
     */
    MySwipeRefresh refreshLayout;

    PrizeManagerUserAdapter adapter;
    EndlessScrollListener loadMoreListener;
    boolean hasLoadedMore;
    /**
     * True only after a load-more page of fewer than ten rows.
     */
    boolean noMoreData;

    RecyclerView recyclerView;

    TextView emptyTextView;

    NestedScrollView emptyLayout;

    PrizeListPresenter3 prizeListPresenter;
    /**
     * Replaced by the presenter's list on refresh or search, then grown by load-more pages.
     */
    List<PrizeManager> items = new ArrayList<>();
    /**
     * Raised before a load-more is sent and lowered again if that page is empty. A refresh resets
     * it to 1.
     */
    int page = 1;
    /**
     * Saved per request and read by onSuccess and onError. A newer request overwrites them before
     * an older one answers.
     */
    boolean isLoadMore = false;
    boolean isSearch = false;
    /**
     * This tag lets onSuccess and onError tell list answers apart from receipt answers under
     * receivingTag.
     */
    String presenterTag = "GetPrizeManagerListPresenter";

    /**
     * Read from the "position" argument, defaulting to 1, and sent as the status parameter.
     */
    int status;

    /**
     * Filter set by search(). It stays on later refreshes and load-more until an empty keyword
     * replaces it.
     */
    private String keyword;

    /**
     * There are three modes. Load-more advances page by one. A plain refresh resets page to 1 and
     * turns load-more back on. A search keeps the load-more state and asks for the page that
     * search() has reset to 1. Once a keyword is set, it goes out with every later request.
     */
    private void requestPage(boolean isLoadMore, boolean isSearch) {
        this.isLoadMore = isLoadMore;
        this.isSearch = isSearch;
        if (isLoadMore) {
            page++;
        } else {
            if (!isSearch) {
                page = 1;
                // Undoes the setLoadMoreEnabled(false) that a failed load-more causes in onError.
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // The page size of 10 must match the size-10 checks in onSuccess.
        map.put("limit", "10");

        map.put("status", status + "");
        map.put("type", "1");

        if (!TextUtils.isEmpty(keyword)) {
            map.put("content", keyword);
        }
        prizeListPresenter.request(map);
    }

    /**
     * Restores the list and hides the empty view, so a successful reload recovers from showEmpty.
     */
    private void showList(List<PrizeManager> items, boolean isLoadMore, boolean canLoadMore, boolean hasLoadedMore, boolean noMoreData) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(items, isLoadMore, canLoadMore, hasLoadedMore, noMoreData);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_item_prize;
    }

    @Override
    public void onClick(View view, Object item) {
        switch (view.getId()) {
            case R.id.public_empty_view:
                this.onRefresh();
                break;
            case R.id.prize_m_rl://奖品
                selectedPrize = (PrizeManager) item;
                // Rows with exchange status 0 go straight to DuiJiangActivity, the same screen
                // dj_tv opens. Any other status opens the detail screen with isUser true.
                if (selectedPrize.getExchange_prize_status() == 0) {
                    Intent intent_dj = new Intent(getActivity(), DuiJiangActivity.class);
                    intent_dj.putExtra("prizeId", selectedPrize.getId());
                    startActivity(intent_dj);
                } else {
                    Intent intent = new Intent(getActivity(), PrizeManagerDetailActivity.class);
                    intent.putExtra("prizeId", selectedPrize.getId());
                    intent.putExtra("isUser", true);
                    startActivity(intent);
                }
                break;
            case R.id.dj_tv://兑奖
                selectedPrize = (PrizeManager) item;
                Intent intent_dj = new Intent(getActivity(), DuiJiangActivity.class);
                intent_dj.putExtra("prizeId", selectedPrize.getId());
                startActivity(intent_dj);
                break;
            case R.id.wl_tv://物流
                selectedPrize = (PrizeManager) item;
                Intent intent_wl = new Intent(getActivity(), WuLiuActivity.class);
                intent_wl.putExtra("prizeId", selectedPrize.getId());
                // WuLiuActivity gets both the id and the whole row, so PrizeManager must be a type
                // an Intent extra can hold.
                intent_wl.putExtra("prize", selectedPrize);
                startActivity(intent_wl);
                break;
            // Receipt is confirmed only after the dialog. The 265 passed here is the bus code that
            // shouHuo subscribes to; the dialog carries the id of selectedPrize, so only this page
            // sends the request.
            case R.id.sh_tv://收货
                selectedPrize = (PrizeManager) item;
                //发起确认收货提示
                showConfirmDialog(265, getString(R.string.shouhuo_hint),
                        getString(R.string.dialog_cancel),
                        "确认收货", selectedPrize.getId(), true);
                break;
            case R.id.lx_tv://联系对方
                selectedPrize = (PrizeManager) item;
                // Passes the merchant fields of the row, while the type-2 page shows the user
                // fields through ContactDialog2.
                new ContactDialog(getActivity(), selectedPrize.getMerchant_id(), selectedPrize.getMerchant_head_img(),
                        selectedPrize.getMerchant_nickname(),
                        selectedPrize.getMerchant_wx(), selectedPrize.getMerchant_tel(), selectedPrize.getMerchant_qq()).show();
                break;
        }
    }

    /**
     * Clearing the spinner is what lets the next scroll to the end start a load-more.
     */
    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String errorCode, String errorMsg) {
        // Answers that arrive once the fragment is detached are ignored, so views and toasts are
        // not touched.
        if (isAdded()) {
            if (TextUtils.equals(tag, this.presenterTag)) {
                // A failed refresh or search shows the empty view. A failed load-more keeps the
                // rows, turns off load-more until a refresh, and shows the message.
                if (!isLoadMore) {
                    showEmpty(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(errorMsg);
                }
            } else {
                // This branch also covers a failed receipt request, which leaves the list as it
                // is.
                showToast(errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object successObject) {
        if (isAdded()) {
            if (TextUtils.equals(tag, this.presenterTag)) {
                List<PrizeManager> data = (List<PrizeManager>) successObject;
                // An empty first page, refresh or search shows the empty view. An empty load-more
                // page lowers page again, so a request for page 2 that comes back empty leaves
                // page at 1.
                if (data == null || data.isEmpty()) {
                    if (!isLoadMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        page--;
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                    }
                }

                // Example: a load-more page of 6 rows gives true. A refresh with 6 rows gives
                // false, because isLoadMore is false.
                noMoreData = data != null && data.size() < 10 && isLoadMore;

                // A search replaces the list with its first page.
                if (isLoadMore && !isSearch) {  //加载更多
                    items.addAll(data);
                } else {
                    items = data;
                }
                // Page 1 with fewer than ten rows gives false, and everything else gives true. For
                // example, page 1 with 10 rows gives true, and page 3 with 2 rows gives true.
                boolean hasLoadedMore = page == 1 && data.size() < 10 ? false : true;
                // canLoadMore is always false here, and the last argument is the negation of
                // noMoreData, so the 6-row load-more above passes false.
                showList(items, isLoadMore, false, hasLoadedMore, !noMoreData);
            } else if (TextUtils.equals(tag, receivingTag)) {
                this.onRefresh();
            }
        }
    }

    /**
     * Uses the views found in initView. The loadMoreListener created here must exist before
     * requestPage runs in refresh mode.
     */
    @Override
    protected void initData() {
        prizeListPresenter = new PrizeListPresenter3(presenterTag, this);
        // getArguments() must not be null when this runs.
        status = getArguments().getInt("position", 1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        adapter = new PrizeManagerUserAdapter(getActivity(), this);
        // Load-more is ignored while the spinner shows, so it does not overlap a request that set
        // the spinner.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!refreshLayout.isRefreshing()) {
                    requestPage(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registers for bus codes 5, 265, 269 and 270 until onDestroy unregisters the fragment.
        RxBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.trend_rv);
        emptyLayout = view.findViewById(R.id.nestedscrollview_empty);
        emptyTextView = view.findViewById(R.id.public_empty_view);
        // Built with receivingTag so its answers are told apart from list answers in onSuccess.
        receivingPresenter = new ReceivingPresenter(receivingTag, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        requestPage(false, false);
    }

    protected void onDataReady() {

    }

    /**
     * The first list request waits until this tab is first shown.
     */
    @Override
    protected void onFirstUserVisible() {
        visible = true;
        requestPage(false, false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // Clears needRefresh before reloading, so one set flag causes exactly one reload.
        if (needRefresh) {
            needRefresh = false;
            requestPage(false, false);
        }
    }

    private Bundle reenterBundle;

    /**
     * Copies the extras of the Intent that arrives with bus code 5.
     */
    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        reenterBundle = new Bundle(data.getExtras());
    }

    private View contentView;

    private ConfirmDialog confirmDialog;
    private int resultCode;

    /**
     * Bus code 269 reloads this tab from page 1, and the payload is not used.
     */
    @RxSubscribe(code = 269, observeOnThread = EventThread.MAIN)
    public void refresh(String payload) {
        onRefresh();
    }

    /**
     * page is reset here because requestPage does not touch page or the load-more state in search
     * mode.
     */
    @RxSubscribe(code = 270, observeOnThread = EventThread.MAIN)
    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        requestPage(false, true);
    }

    /**
     * Hides the list and shows the empty view. The text is bound to onClick, where a tap reloads.
     */
    public void showEmpty(String tag) {
        emptyTextView.setText("暂无记录~");
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_prize_m, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyTextView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores the call while a dialog is already showing, so double taps do not stack dialogs. The
     * row id passed as data is what shouHuo later compares.
     */
    public void showConfirmDialog(int code, String content, String cancelText, String confirmText, Object data, boolean cancelable) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), code, content, cancelText, confirmText, cancelable);
            confirmDialog.setGravity(0);
            confirmDialog.setData(data);
            confirmDialog.show();
        }
    }

    ReceivingPresenter receivingPresenter;
    /**
     * Tag that marks receipt answers in onSuccess and onError.
     */
    String receivingTag = "SetReceivingPresenter";

    /**
     * Set by each row tap and compared by shouHuo against the id the bus delivers.
     */
    private PrizeManager selectedPrize;

    /**
     * Bus code 265 confirms receipt for the row last stored in selectedPrize. Every page hears it;
     * only the page whose selectedPrize has the confirmed id sends the request.
     */
    @RxSubscribe(code = 265, observeOnThread = EventThread.MAIN)
    public void shouHuo(String prizeId) {
        if (selectedPrize != null && TextUtils.equals(prizeId, selectedPrize.getId())) {
            // The answer comes back through onSuccess with receivingTag, which reloads the list. A
            // failure only shows a toast.
            receivingPresenter.request(selectedPrize.getId());
        }
    }
}
