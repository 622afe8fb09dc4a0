/*
 * Shows one goods class as a four-column grid of user rows, with a banner, a notice strip and a
 * native ad slot above it. initView wires the views and creates the NativeExpressAD, initData
 * requests the banner and notices, and the first time the fragment is visible it loads page 1 of
 * the list. Presenter results come back through onSuccess, onError, showLoading and hideLoading,
 * and each branch is chosen by comparing the tag string with bannerTag, shopListTag or noticeTag.
 * The fields page, loadingMore, userList and adShown carry state between a request and its
 * callback. An ad is requested when a load-more page comes back empty, or when an RxBus event with
 * code 180 arrives with type 0.
 */
package com.brarolia.hyxc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Agreement;
import com.brarolia.hyxc.bean.BannerBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.NoticeListPresenter;
import com.brarolia.hyxc.presenter.BannerPresenter;
import com.brarolia.hyxc.presenter.ShopListPresenter2;
import com.brarolia.hyxc.view.adapter.ShopAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.activity.WebViewActivity2;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.widget.Banner;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.ViewPagerLoad;
import com.brarolia.hyxc.ui.widget.BannerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商品界面 */
public class ShopItemFragment extends LazyFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        NativeExpressAD.NativeExpressADListener {

    /**
     * Its offset listener turns pull-to-refresh on only while the bar is fully expanded.
     */
    AppBarLayout appBarLayout;
    private LinearLayout headLayout;

    /**
     * All rows shown so far: page 1 replaces it, later pages are appended, and it is handed to the
     * adapter each time.
     */
    List<UserInfo> userList;
    ShopAdapter shopAdapter;
    private MySwipeRefresh swipeRefresh;
    RecyclerView shopRecycler;

    //头布局
    private Banner banner;
    NestedScrollView contentScrollView;
    RelativeLayout adLayout;
    TextView adText;

    NestedScrollView emptyScrollView;
    TextView emptyView;

    /**
     * Read from the "goodId" argument in initView, with no null check on the arguments bundle;
     * sent as class_id for the list and to the banner request.
     */
    String goodId;
    BannerPresenter bannerPresenter;
    String bannerTag = "GetBanner";

    /**
     * One-based page number of the latest shop list request.
     */
    int page = 1;
    /**
     * Mode of the most recent shop list request; onSuccess and onError read it to choose between
     * replacing or appending and between the empty state or a toast. There is only one field, so
     * each response is handled in the mode of the latest request.
     */
    boolean loadingMore = false;

    String shopListTag = "ShopListPresenter";
    ShopListPresenter2 shopListPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_item;
    }

    /**
     * Set when a load-more page returns fewer than 100 rows; its inverse goes to the adapter as
     * the last argument of setData.
     */
    private boolean noMoreData;
    /**
     * Holds whichever ad view loaded last; emptied and hidden on load failure, dislike or close.
     */
    private FrameLayout expressContainer;
    private GMUnifiedNativeAd gmNativeAd;
    private NativeExpressAD expressAd;
    private NativeExpressADView expressAdView;
    /**
     * Guards loadAdByType so nothing is requested while an ad is in place; onNoAD, onADClosed,
     * onRefresh and changeTab clear it.
     */
    boolean adShown = false;

    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * The stored preference KEY_AD_TYPE picks the ad path. A value of 1, which is also the default
     * when nothing is stored, loads one ad through the NativeExpressAD built in initView, and the
     * result arrives in onADLoaded or onNoAD. A value of 2 goes to loadGmAd, and any other value
     * loads nothing.
     */
    private void loadAdByType(String adId) {
        if (adShown){
            return;
        }
        if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            int height = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30f);
            try {
                // Video options must be set before loadAD; an exception from either call is
                // printed and swallowed, so the container keeps whatever it showed before.
                VideoOption option = new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .build();
                expressAd.setVideoOption(option);
                expressAd.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            loadGmAd();
        }
    }

    /**
     * Builds a new GMUnifiedNativeAd on every call, using the unit id stored under
     * KEY_GM_HOME_SHOP_AD_ID, and asks for up to three ads.
     */
    private void loadGmAd() {
        gmNativeAd = new GMUnifiedNativeAd(getActivity(), SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));

        // Ad logo box of 40 by 13 dp, pinned to the top-right corner.
        FrameLayout.LayoutParams logoLayoutParams =
                new FrameLayout.LayoutParams(ScreenUtils.dp2px(40f), ScreenUtils.dp2px(13f), Gravity.RIGHT | Gravity.TOP);

        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoLayoutParams);

        // The image width is the screen width in dp minus 30; on a 360 dp screen that gives 330.
        // The height passed is 0.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1) //设置模板广告的样式
                //宽为屏幕宽度-30
                .setImageAdSize(ScreenUtils.getScreenWidthDp() - 30, 0)
                .setAdCount(3)
                .build();
        new AdSlot.Builder().setAdCount(2);
        gmNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {

            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // An empty list leaves the container as it was and adShown false.
                if (ads.size() > 0) {
                    if (expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    // Only the first two ads are checked for an express view, the first taking
                    // priority.
                    if (ads.get(0).getExpressView() != null) {
                        adShown = true;
                        expressContainer.addView(ads.get(0).getExpressView());
                        ads.get(0).render();
                        //使用listener回调监听
                        ads.get(0).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onSelected(int i, @Nullable String s) {
                                expressContainer.removeAllViews();
                                expressContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }
                        });
                    } else if (ads.size() > 1 && ads.get(1).getExpressView() != null) {
                        adShown = true;
                        expressContainer.addView(ads.get(1).getExpressView());
                        ads.get(1).render();
                        //使用listener回调监听
                        ads.get(1).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onSelected(int i, @Nullable String s) {
                                expressContainer.removeAllViews();
                                expressContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // verticalOffset is 0 when the bar is fully expanded and negative once it collapses.
        // Refresh is therefore only possible at the top, which keeps a downward drag from being
        // read as both a collapse and a refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // Taps on the notice strip reach onClick, whose ad_rl branch opens the notice page.
        ClickUtils.bindClick(adLayout, this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // Created once and reused by every loadAdByType call on the KEY_AD_TYPE 1 path; its
        // callbacks arrive on this fragment's NativeExpressADListener methods.
        expressAd = new NativeExpressAD(getActivity(), createAdSize(), "YOUR_GDT_POSITION_ID", this);

        goodId = bundle.getString("goodId");

        // Registers for RxBus so changeTab receives code-180 events; onDestroy unregisters.
        RxBus.getDefault().register(this);

        //初始化 View
        banner = view.findViewById(R.id.vp_shop_banner);
        adText = view.findViewById(R.id.ad_tv);
        adLayout = view.findViewById(R.id.ad_rl);
        shopRecycler = view.findViewById(R.id.shop_rv);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headLayout = view.findViewById(R.id.head_ll);
        emptyScrollView = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        expressContainer = view.findViewById(R.id.express_container);
        contentScrollView = view.findViewById(R.id.content_nestedscrollview);

        //设置刷新时动画的颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        shopAdapter = new ShopAdapter(getActivity(), this);
        // Four columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        shopRecycler.setHasFixedSize(false);
        //设置recyclerView的布局方式为网格布局
        shopRecycler.setLayoutManager(gridLayoutManager);
        shopRecycler.setAdapter(shopAdapter);
        // With nested scrolling off, the grid scrolls as part of contentScrollView, whose scroll
        // listener below detects the bottom.
        shopRecycler.setNestedScrollingEnabled(false);

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int
                    oldScrollX, int
                                               oldScrollY) {
                // 滑到底部时加载更多
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() -
                        v.getMeasuredHeight())) {
                    // The bottom is reached when scrollY equals the child height minus the
                    // viewport height. With a 3000 px child and a 1200 px viewport that happens at
                    // exactly 1800. While the refresh spinner is showing, no further page is
                    // requested.
                    if (!swipeRefresh.isRefreshing()) {
                        loadShopList(true);
                    }
                }
            }
        });

        //banner高度
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Half the screen width gives a 2:1 banner; a 1080 px wide screen yields 540 px.
        layoutParams.height = ScreenUtils.getScreenWidth() / 2;
        banner.setLayoutParams(layoutParams);

        ViewStyleUtils.setRoundBackground(adLayout, 0f, 0, 32, R.color.color_fff3f3);
    }

    /**
     * Only the banner and the notices load here; the shop list waits for onFirstUserVisible.
     */
    @Override
    protected void initData() {
        bannerPresenter = new BannerPresenter(bannerTag, this);
        bannerPresenter.getBanner(true, goodId, "1");
        noticePresenter = new NoticeListPresenter(noticeTag, this);
        noticePresenter.getNoticeList();
    }

    /**
     * The page is advanced before the request. onSuccess steps it back when a load-more page comes
     * back empty, and onError when it fails, so the same page is asked for next time.
     */
    private void loadShopList(boolean isLoadingMore) {
        loadingMore = isLoadingMore;

        if (loadingMore) {
            page++;
        } else {
            page = 1;
        }

        // Created lazily, once, with shopListTag, so its callbacks take the shop list branches.
        if (shopListPresenter == null) {
            shopListPresenter = new ShopListPresenter2(shopListTag, this);
        }

        // Page 2 sends page "2", limit "100" and class_id set to goodId. The limit of 100 is also
        // the threshold onSuccess uses for noMoreData.
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("limit", "" + 100);
        map.put("class_id", goodId);
        shopListPresenter.getShopList(map);
    }

    @Override
    public void onClick(View view, Object tag) {
        int id = view.getId();
        if (id == R.id.shop_rl) {
            UserInfo userInfo = (UserInfo) tag;
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("userId", userInfo.getUserId());
            startActivity(intent);
        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.ad_rl) {
            Intent intent = new Intent(getActivity(), WebViewActivity2.class);
            // Opens the notice with the title and id that onSuccess kept from the first notice.
            intent.putExtra("type", 10);
            intent.putExtra("title", noticeTitle);
            intent.putExtra("id", noticeId);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread for events with code 180, and acts only on type 0 while the ad
     * container is visible. It clears adShown and loads a fresh ad. For the "huawei" and "oppo"
     * channels, a per-channel preference flag that defaults to 0 must be nonzero, or the container
     * is hidden instead.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 180)
    public void changeTab(int type) {
        if (type == 0) {
            if (expressContainer != null && expressContainer.getVisibility() == View.VISIBLE) {
                adShown = false;
                if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                    if ((Integer) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if ((Integer) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                    }
                } else {
                    loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                }
            }
        }
    }

    @Override
    protected void onFirstUserVisible() {
        visible = true;
        // The first time the fragment is visible it loads page 1.
        loadShopList(false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // Reloads page 1 once when the fragment becomes visible with needRefresh set, then clears the
        // flag.
        if (needRefresh) {
            needRefresh = false;
            loadShopList(false);
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        // Releases the NativeExpressAD view that is currently shown, if any.
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the shop list uses the progress dialog. Every other tag, which means the banner and
     * notice requests, drives the swipe spinner, so the spinner follows those two requests and not
     * the list.
     */
    @Override
    public void hideLoading(String tag) {
        if (TextUtils.equals(tag, shopListTag)) {
            dismissProgressDialog();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoading(String tag) {
        // The list request shows the progress dialog; any other tag shows the swipe spinner.
        if (TextUtils.equals(tag, shopListTag)) {
            showProgressDialog(R.string.loading_hint, true);
        } else {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void onError(String tag, String code, String errorStr) {
        if (TextUtils.equals(shopListTag, tag)) {
            // A failed first page shows the empty state, whose tap calls onRefresh. A failed
            // load-more steps the page back, so the next one asks for the same page, and shows a
            // toast.
            if (!loadingMore) {
                showEmptyState();
            } else {
                page--;
                showToast(errorStr);
            }
        } else if (TextUtils.equals(bannerTag, tag)) {
            // A failed banner or notice request just hides that block.
            banner.setVisibility(View.GONE);
        } else if (TextUtils.equals(noticeTag, tag)) {
            adLayout.setVisibility(View.GONE);
        } else {
            showToast(errorStr);
        }
    }

    private void showEmptyState() {
        // Hides the grid and shows the no-goods drawable and text in its place.
        shopRecycler.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_shop, 0, 0);
        emptyView.setText(getString(R.string.no_shop));
        emptyScrollView.setVisibility(View.VISIBLE);

        // Tapping the empty view goes through onClick to onRefresh.
        ClickUtils.bindClick(emptyView, this);
    }

    public void showShopList() {
        // Shows the grid again after an empty state.
        emptyScrollView.setVisibility(View.GONE);
        shopRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String tag, Object object) {
        // Drops responses that arrive after the fragment is detached, before getString or
        // getActivity would be used below.
        if (!isAdded()) {
            return;
        }

        if (TextUtils.equals(bannerTag, tag)) {
            List<BannerBean> banners = (List<BannerBean>) object;
            // For the "oppo" channel the banner stays hidden whatever the data.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                banner.setVisibility(View.GONE);
            } else {
                if (banners.size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> bannerData = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        bannerData.add(banners.get(i).getImg_url());
                        // The click listener looks up the row at the clicked position and opens
                        // the user detail only when that row has a non-empty user id.
                        banner.setOnBannerListener(new BannerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (banners.get(position) != null &&
                                        !TextUtils.isEmpty(banners.get
                                                (position).getUser_id())) {
                                    Intent intent = new Intent(getActivity(),
                                            UserDetailActivity.class);
                                    intent.putExtra("userId", banners.get(position).getUser_id
                                            ());
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    //设置指示器的位置
                    banner.setIndicatorGravity(1);
                    //设置图片加载器
                    banner.setImageLoader(new ViewPagerLoad());

                    //设置banner数据
                    banner.setImages(bannerData);
                    //是否开启轮播，true表示开启
                    banner.setAutoPlay(true);
                    //设置自动轮播的时间间隔3000
                    banner.setDelayTime(3000);
                    //设置指示器的样式
                    banner.setBannerStyle(6);
                    //开始轮播
                    banner.start();
                } else {
                    banner.setVisibility(View.GONE);
                }
            }
        } else if (TextUtils.equals(shopListTag, tag)) {
            List<UserInfo> datas = (List<UserInfo>) object;
            // A null or empty first page shows the empty state and returns, leaving userList
            // unchanged. An empty load-more page steps the page back, and this is where an ad is
            // requested below the list, unless one is already shown; the same channel gating as in
            // changeTab applies.
            if (datas == null || datas.isEmpty()) {
                if (!loadingMore) {
                    showEmptyState();
                    return;
                } else {
                    page--;
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    if (adShown){
                        return;
                    }
                    if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                        if ((Integer) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                            expressContainer.setVisibility(View.GONE);
                        } else {
                            loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                        }
                    } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                        if ((Integer) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                            expressContainer.setVisibility(View.GONE);
                        } else {
                            loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                        }
                    } else{
                        loadAdByType(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                    }
                }
            }

            // Example: a load-more page of 40 rows sets this true, so the adapter gets false; a
            // page of 100 rows sets it false, so the adapter gets true. A page-1 response always
            // sets it false, because loadingMore is false.
            noMoreData = datas != null && datas.size() < 100 && loadingMore;

            // Rows are appended only when loading more and a list already exists; otherwise the
            // response list itself becomes userList.
            if (loadingMore && userList != null) {
                userList.addAll(datas);
            } else {
                userList = datas;
            }
            showShopList();
            shopAdapter.setData(userList, loadingMore,
                    false, false, noMoreData ? false : true);
        } else if (TextUtils.equals(noticeTag, tag)) {
            // The title and id of the first notice are kept for onClick, and the strip shows that
            // title.
            List<Agreement> agreements = (List<Agreement>) object;
            if (agreements != null && agreements.size() > 0) {
                noticeTitle = agreements.get(0).getTitle();
                noticeId = agreements.get(0).getId();
                adText.setText(agreements.get(0).getTitle());
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 公告的id
     */
    private String noticeId;
    /**
     * Title of the first notice, passed as the web page title.
     */
    private String noticeTitle;
    NoticeListPresenter noticePresenter;
    /**
     * Tag compared in onSuccess, onError and hideLoading to spot notice results.
     */
    String noticeTag = "GetNoticeListPresenter";

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        adShown = false;
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        adShown = true;
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (adList.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            expressAdView = adList.get(0);
            expressContainer.addView(expressAdView);
            expressAdView.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Clears adShown, and empties and hides the container only if it still has a child.
        adShown = false;
        if (expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onRefresh() {
        adShown = false;
        bannerPresenter.getBanner(true, goodId, "1");
        loadShopList(false);
        noticePresenter.getNoticeList();
    }
}
