/*
 * Shows a bottom-anchored dialog that lists the user's collection folders so the item whose id was
 * passed in can be added to one of them. The constructor builds the views and at once requests
 * page 1 through CollectListPresenter. Results come back through onSuccess and onError, which use
 * the presenter tag to choose between the empty view and the adapter. Tapping a folder row sends
 * an add-favorite request through FavoritePresenter; on success it posts bus code 30 and closes.
 * Bus code 35 reloads the list, and show() must be called after construction because it attaches
 * the content view.
 */
package com.brarolia.hyxc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.adapter.list.CollectPacketAdapter;
import com.brarolia.hyxc.bean.CollectPacket;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.presenter.CollectListPresenter;
import com.brarolia.hyxc.presenter.FavoritePresenter;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.PublicTitle;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择收藏夹
public class SelectCollectDialog implements ResultCallback, BaseView, SwipeRefreshLayout.OnRefreshListener {
    PublicTitle title;
    MySwipeRefresh swipeRefresh;
    CollectPacketAdapter adapter;
    EndlessScrollListener scrollListener;
    boolean canLoadMore;
    /**
     * Set only by a load-more that returned fewer than 10 rows, and passed inverted to the adapter
     * as showNoDataBottom.
     */
    boolean noMoreData;
    CollectListPresenter presenter;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyContainer;
    private Dialog dialog;
    private ConfirmDialog confirmDialog;
    private View rootView;
    private LinearLayout llContainer;
    private Context context;
    String targetId;

    /**
     * Folder last tapped; its id is the one sent to addFavorite.
     */
    private CollectPacket selectedPacket;
    /**
     * Created lazily on the first folder tap, so a dialog that is only browsed never builds it.
     */
    FavoritePresenter favoritePresenter;

    /**
     * Rows shown so far: replaced on first-page loads and appended to on load-more.
     */
    List<CollectPacket> dataList = new ArrayList<>();
    /**
     * 1-based page index sent as "page"; loadData raises it before a load-more request, and
     * onSuccess lowers it again if that page comes back empty.
     */
    int page = 1;

    /**
     * These two flags describe the most recent loadData call, and the callbacks read them to
     * decide how to merge the response.
     */
    boolean isLoadMore = false;
    boolean isReload = false;

    /**
     * Each presenter gets its own tag, and the callbacks compare against these to tell the list
     * response from the add-favorite response.
     */
    String listPresenterTag = "CollectPacketListPresenter";
    String favoritePresenterTag = "DynamicFavoritesPresenter";

    public SelectCollectDialog(Context context, String id) {
        this.context = context;
        this.targetId = id;
        initView();
    }

    @Override
    public void onClick(View v, Object bean) {
        if (v.getId() == R.id.public_empty_view) {//无数据
            onRefresh();
        } else if (v.getId() == R.id.collect_rl) {
            selectedPacket = (CollectPacket) bean;
            if (favoritePresenter == null) {
                favoritePresenter = new FavoritePresenter(favoritePresenterTag, this);
            }
            favoritePresenter.addFavorite(targetId, selectedPacket.getId());
        } else if (v.getId() == R.id.public_title_left) {
            dismiss();
        } else if (v.getId() == R.id.public_title_right) {
            selectedPacket = (CollectPacket) bean;
            // The new folder reaches this list only through a reload, such as the one refreshList
            // runs on bus code 35.
            new CollectCreateDialog(context, false, null).show();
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
    public void onError(String tag, String errorCode, String msg) { //失败
        if (TextUtils.equals(tag, listPresenterTag)) {
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                scrollListener.setLoadMoreEnabled(false);
                ToastUtils.show(msg);
            }
        } else {
            ToastUtils.show(msg);

        }
    }

    @Override
    public void onSuccess(String tag, Object bean) {
        // Example: page 1 returns 10 rows, so noMoreData is false, the list is replaced, and
        // isNotTopPage is true. Page 2 then returns 4 rows, so noMoreData is true and the rows are
        // appended.
        if (TextUtils.equals(tag, listPresenterTag)) {
            List<CollectPacket> list = (List<CollectPacket>) bean;

            if (list == null || list.isEmpty()) {
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    // An empty load-more page puts the page number back, so the next scroll asks
                    // for the same page again. A null list becomes empty so addAll below does not
                    // throw.
                    page--;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                }
            }
            // The 10 matches the "limit" sent in loadData, so a short page means the server has
            // run out; first-page loads never set this flag.
            noMoreData = null != list && list.size() < 10 && isLoadMore;

            if (isLoadMore && !isReload) {
                dataList.addAll(list);
            } else {
                dataList = list;
            }
            // A first page shorter than 10 rows gives false here (page 1, size < 10), which tells
            // the adapter the list fits on one page.
            boolean isNotTopPage = page != 1 || null != list && list.size() >= 10;
            showList(dataList, isLoadMore, false, isNotTopPage, !noMoreData);
        } else if (TextUtils.equals(favoritePresenterTag, tag)) {
            ToastUtils.show("收藏成功");
            // Code 30 goes out with an empty payload for other subscribers; this class does not
            // listen for it.
            RxBus.getDefault().post(30, "");
            dismiss();
        }
    }

    /**
     * RxBus delivers this on the main thread while the instance is registered, from initView until
     * the dialog closes.
     */
    @RxSubscribe(code = 35, observeOnThread = EventThread.MAIN)
    public void refreshList(String str) {
        onRefresh();
    }

    public boolean isShowing() {
        // False before the Dialog exists; otherwise it reports the Dialog's own state.
        return null != dialog && dialog.isShowing();
    }

    /**
     * 设置为不可关闭，即不能通过点击外部和返回键关闭
     */
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * Runs once, from the constructor: it builds the views, wires the adapter, endless scroll and
     * pull-to-refresh, and starts the first-page request before show() is called.
     */
    private void initView() {
        // Bus registration starts here and is released when the dialog closes in any way (close
        // button, back, outside tap), so code 35 keeps reloading the list until then.
        RxBus.getDefault().register(this);

        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                RxBus.getDefault().unregister(SelectCollectDialog.this);
            }
        });
        rootView = LinearLayout.inflate(context, R.layout.dialog_select_collect, null);
        llContainer = rootView.findViewById(R.id.ll);
        swipeRefresh = rootView.findViewById(R.id.myswiperefresh);
        recyclerView = rootView.findViewById(R.id.attention_rv);
        emptyContainer = rootView.findViewById(R.id.nestedscrollview_empty);
        emptyView = rootView.findViewById(R.id.public_empty_view);
        title = rootView.findViewById(R.id.public_title_fl);
        title.setTitleTv("选择收藏夹");
        title.setRightIconText(R.mipmap.add_collect_packet, "");
        title.setLeftIcon(R.mipmap.close_login, 0);
        title.setPadding(0, 0, 0, 0);

        ViewStyleUtils.setRoundBackground(llContainer, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);

        presenter = new CollectListPresenter(listPresenterTag, this);

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new CollectPacketAdapter(context, this, true);
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // Skipped while the refresh spinner is showing, so a load-more is not sent on top
                // of a first-page load.
                if (!swipeRefresh.isRefreshing()) {
                    loadData(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager layoutMan = new LinearLayoutManager(context);// 创建布局管理
        recyclerView.setHasFixedSize(false); //当知道Adapter内Item的改变不会影响RecyclerView宽高的时候，可以设置为true让RecyclerView避免重新计算大小
        recyclerView.setLayoutManager(layoutMan);// 设置布局管理器
        recyclerView.setAdapter(adapter);

        // The response may arrive before show(), which works because every view already exists.
        loadData(false, false);
        ClickUtils.bindClick(this.title.getLeftIv(), this);
        ClickUtils.bindClick(this.title.getRightTv(), this);
    }

    /**
     * Example: loadData(true, false) with page 2 sends page=3. loadData(false, false) resets page
     * to 1 and turns endless scrolling back on, since a failed load-more may have turned it off.
     */
    private void loadData(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isReload = isRefresh;
        if (isLoadMore) {
            page++;
        } else {
            if (!isRefresh) {
                page = 1;
                scrollListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", "10");
        presenter.loadList(map);
    }

    private void showList(List<CollectPacket> packets, boolean isLoadMore, boolean isRefresh, boolean isNotTopPage, boolean showNoDataBottom) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(packets, isLoadMore, isRefresh, isNotTopPage, showNoDataBottom);
    }

    public void showEmpty(String tag) {
        emptyView.setText(R.string.no_collect);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_collect, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        // Binding here makes a tap on the empty view reach onClick, which reloads through
        // onRefresh.
        ClickUtils.bindClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    /**
     * The content view is attached here rather than in initView. The window spans the full width,
     * is 200dp shorter than the screen and sits at the bottom. Any exception is swallowed, leaving
     * the dialog hidden.
     */
    public void show() {
        try {
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(200));
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } catch (Throwable t) {
        }

    }

    public void dismiss() {
        // Unregisters first so no bus event reaches this instance during the dismissal. The
        // dismiss listener set in initView unregisters again, which also covers the back key and
        // outside taps.
        RxBus.getDefault().unregister(this);
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onRefresh() {
        loadData(false, false);
    }
}
