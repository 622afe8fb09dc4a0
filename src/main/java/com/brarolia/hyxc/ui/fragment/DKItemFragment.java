/*
 * Shows one category's list of users in a four-column grid under a banner, with pull-to-refresh,
 * load-more when the content is scrolled to the bottom, and a top ad slot filled by one of two ad
 * loaders. Network results come back through tagged callbacks: showLoading, hideLoading, onError
 * and onSuccess tell the banner request from the list request by comparing the tag with bannerTag
 * or listTag. Paging state lives in page and loadingMore, which loadShopList sets before each
 * request and the callbacks read to choose between replacing and appending. The adShown flag is
 * shared by the tab event, both ad load paths and the close and no-ad callbacks, and makes loadAd
 * return at once while it is set.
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
import com.brarolia.hyxc.bean.BannerBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.BannerPresenter;
import com.brarolia.hyxc.presenter.ShopListPresenter;
import com.brarolia.hyxc.view.adapter.ShopListAdapter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.DkDetailActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.widget.Banner;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.ViewPagerLoad;
import com.brarolia.hyxc.ui.widget.BannerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个的达人列表fragment
 */
public class DKItemFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener {
    private Banner banner;
    RecyclerView shopRecyclerView;
    BannerPresenter bannerPresenter;
    /**
     * Tag handed to BannerPresenter; onError and onSuccess compare against it to route banner
     * results, and showLoading or hideLoading treat it like any non-list tag.
     */
    String bannerTag = "GetBanner";
    /**
     * Current list page, starting at 1; loadShopList raises it for a load-more and resets it to 1
     * otherwise, and a failed or empty load-more steps it back by one.
     */
    int page = 1;
    /**
     * True while the latest list request is a load-more; onSuccess and onError read it to choose
     * between appending and replacing.
     */
    boolean loadingMore = false;
    /**
     * Tag handed to ShopListPresenter; for this tag the loading state is a progress dialog instead
     * of the swipe spinner.
     */
    String listTag = "DkShopListPresenter";
    TextView emptyView;
    NestedScrollView emptyScrollView;
    private MySwipeRefresh swipeRefreshLayout;
    AppBarLayout appBarLayout;
    ShopListAdapter shopAdapter;
    List<UserInfo> shopList;
    ShopListPresenter shopListPresenter;
    private boolean noMoreData;
    private LinearLayout headLayout;
    NestedScrollView contentScrollView;
    /**
     * Set once an ad view goes into expressContainer and cleared by onRefresh, changeTab(0),
     * onADClosed and onNoAD; while set, loadAd returns at once and an empty load-more page returns
     * before touching the list.
     */
    boolean adShown = false;
    private FrameLayout expressContainer;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;
    private GMUnifiedNativeAd unifiedNativeAd;
    /**
     * Read from the "goodId" argument in initView, then sent as class_id for the list and passed
     * to every banner request.
     */
    String goodId;

    /**
     * Creates the banner presenter and asks for the first banner batch; onRefresh reuses this
     * presenter, so it relies on initData having run.
     */
    @Override
    protected void initData() {
        bannerPresenter = new BannerPresenter(bannerTag, this);
        //第一次进来才会加载banner
        bannerPresenter.getBanner(true, goodId, "1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dk_item;
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh is allowed only while the app bar is fully expanded: an offset of 0
        // enables it and any negative offset from collapsing disables it, so a downward drag in a
        // collapsed bar scrolls the content instead of refreshing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The express ad loader is built once per view with a full-width, auto-height size; loadAd
        // reuses it, and its results arrive in this fragment's NativeExpressADListener methods.
        nativeExpressAD = new NativeExpressAD(getActivity(), createAdSize(), "YOUR_GDT_POS_ID", this);
        // The arguments Bundle must exist; a fragment created without arguments throws here.
        goodId = getArguments().getString("goodId");
        // Registration lets changeTab receive code 180 events; onDestroy unregisters.
        RxBus.getDefault().register(this);
        banner = view.findViewById(R.id.vp_shop_banner);
        shopRecyclerView = view.findViewById(R.id.shop_rv);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headLayout = view.findViewById(R.id.head_ll);
        emptyScrollView = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        expressContainer = view.findViewById(R.id.express_container);
        contentScrollView = view.findViewById(R.id.content_nestedscrollview);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        shopAdapter = new ShopListAdapter(getActivity(), this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        shopRecyclerView.setHasFixedSize(false);
        shopRecyclerView.setLayoutManager(gridLayoutManager);
        shopRecyclerView.setAdapter(shopAdapter);
        // Nested scrolling is off so the grid moves with contentScrollView, whose scroll listener
        // below drives load-more.
        shopRecyclerView.setNestedScrollingEnabled(false);
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the child's measured height minus the
                // viewport height; a 3000 px child in a 1200 px view reaches it at scrollY 1800.
                // Only an exact match triggers.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    //滚动到底部时加载更多
                    if (!swipeRefreshLayout.isRefreshing()) {
                        // Load-more is skipped while the refresh spinner is showing, so a page 1
                        // reload and a next-page append are not sent together.
                        loadShopList(true);
                    }
                }
            }
        });
        // The banner height is set to half the screen width, so a 1080 px wide screen gets a 540
        // px banner; the cast requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth() / 2;
        banner.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view, Object object) {
        // Clicks come both from ShopListAdapter, which was given this fragment as its listener,
        // and from the empty view bound in showEmptyView; the view id tells them apart.
        int vId = view.getId();
        if (vId == R.id.shop_rl) {
            //点击列表的商家头像,跳转商家详情
            UserInfo shopInfo = (UserInfo) object;
            // The object sent with a shop_rl click must be a UserInfo; its userId is the only
            // extra DkDetailActivity receives.
            Intent intent = new Intent(getActivity(), DkDetailActivity.class);
            intent.putExtra("userId", shopInfo.getUserId());
            startActivity(intent);
        } else if (vId == R.id.public_empty_view) {
            //重新加载商家,
            onRefresh();
        }
    }


    /***************************************************　联网 ＆＆ 数据处理 start****************************************************************/


    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int pager) {
        // Only event value 0 reloads the top ad, and only while the ad container is visible;
        // adShown is cleared first so loadAd does not return early.
        if (pager == 0) {
            //置顶广告加载
            if (expressContainer != null && expressContainer.getVisibility() == View.VISIBLE) {
                adShown = false;
                //华为渠道判断是否展示广告
                if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                    //是否展示广告,如果是展示广告再加载
                    if (((int) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0)) {
                        // A stored switch of 0, which is also the default when the key is unset,
                        // hides the slot for this channel instead of loading.
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAd(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    // The oppo channel follows the same rule as huawei with its own switch key;
                    // every other channel loads without a switch.
                    if (((int) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0)) {
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAd(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                    }
                } else {
                    //广告类型加载与显示
                    loadAd(SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
                }
            }
        }

    }

    @Override
    public void hideLoading(@NonNull String tag) {
        // The list request uses a blocking progress dialog, while every other tag, such as the
        // banner, uses the swipe spinner; showLoading pairs with this through the same tag test.
        if (TextUtils.equals(tag, listTag)) {
            dismissProgressDialog();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading(@NonNull String tag) {
        if (TextUtils.equals(tag, listTag)) {
            showProgressDialog(R.string.loading_hint, true);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Banner failures hide the banner, and errors for any tag other than the list and the banner
     * only show a toast.
     */
    @Override
    public void onError(@NonNull String tag, @NonNull String errCode, @NonNull String errMsg) {
        if (TextUtils.equals(listTag, tag)) {
            // A first-page failure shows the empty view, whose tap asks again. A load-more failure
            // steps the page back, so the next scroll asks for the same page, and shows a toast.
            if (!loadingMore) {
                showEmptyView();
            } else {
                page -= 1;
                showToast(errMsg);
            }
        } else if (TextUtils.equals(bannerTag, tag)) {
            banner.setVisibility(View.GONE);
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull Object response) {
        // Results that arrive after the fragment is detached are dropped, because later steps such
        // as showEmptyView's getString need an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(bannerTag, tag)) {
            List<BannerBean> bannerList = (List<BannerBean>) response;
            //oppo渠道不显示banner
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                // On the oppo channel the banner stays hidden whatever the response holds.
                banner.setVisibility(View.GONE);
            } else {
                if (bannerList.size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < bannerList.size(); i++) {
                        urls.add(bannerList.get(i).getImg_url());
                        // The listener indexes bannerList by the tapped position, so a tap on
                        // image 2 opens the user of bannerList.get(2); entries with a null value
                        // or an empty user_id ignore taps.
                        banner.setOnBannerListener(new BannerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (bannerList.get(position) != null && !TextUtils.isEmpty(bannerList.get(position).getUser_id())) {
                                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                    intent.putExtra("userId", bannerList.get(position).getUser_id());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    banner.setBannerStyle(1);
                    banner.setImageLoader(new ViewPagerLoad());//设置图片加载器
                    banner.setImages(urls);
                    banner.setAutoPlay(true);
                    // Images rotate every 3000 ms once start is called.
                    banner.setDelayTime(3000);
                    banner.setIndicatorGravity(6);
                    banner.start();
                } else {
                    //没有banner数据时隐藏banner
                    banner.setVisibility(View.GONE);
                }
            }

        } else if (TextUtils.equals(listTag, tag)) {
            List<UserInfo> tempList = (List<UserInfo>) response;
            // An empty or null list on page 1 shows the empty view. On a load-more the page is
            // stepped back so the same page is asked for next time; with an ad shown it stops
            // there, otherwise it continues with an empty list so the adapter is told nothing more
            // is coming.
            if (tempList == null || tempList.isEmpty()) {
                if (!loadingMore) {
                    showEmptyView();
                    return;
                } else {
                    page -= 1;
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    if (adShown) {
                        return;
                    }
                }
            }
            // noMoreData is true only on a load-more whose page held fewer than the 100 requested, so
            // the adapter's last flag is its negation. For example, a load-more returning 40 rows
            // passes false, while a first page of 100 rows passes true.
            noMoreData = tempList != null && tempList.size() < 100 && loadingMore;
            // Appending needs an existing list; if shopList is still null, the load-more result
            // becomes the whole list.
            if (loadingMore && shopList != null) {
                shopList.addAll(tempList);
            } else {
                shopList = tempList;
            }
            // Any non-empty result, or an empty load-more that reaches here, hides the empty state
            // and shows the grid.
            hideEmptyView();
            shopAdapter.setData(shopList, loadingMore, false, false, !noMoreData);
        }
    }

    /**
     * The loadingMore field must be set before the request, because onSuccess and
     * onError read it to decide between append and replace.
     */
    private void loadShopList(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // A load-more moves to the next page, so page 3 becomes 4, while a refresh or first load
        // always restarts at page 1.
        if (loadingMore) {
            page += 1;
        } else {
            page = 1;
        }

        // The list presenter is created on the first request and reused for every later one.
        if (shopListPresenter == null) {
            shopListPresenter = new ShopListPresenter(listTag, this);
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The 100 here must match the 100 in the noMoreData check in onSuccess.
        params.put("limit", String.valueOf(100));
        //加载商家列表
        params.put("class_id", goodId);
        shopListPresenter.getShopList(params);
    }


    /**
     * 创建广告体积
     */
    private ADSize createAdSize() {
        // Full width with auto height lets the ad span expressContainer and size its own height.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * 按广告类型加载置顶广告
     */
    private void loadAd(String adId) {
        // Returns while an ad is on screen; callers that want a new ad clear adShown first.
        if (adShown) {
            return;
        }
        //广告类型加载与显示
        if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            int displayWidth = ScreenUtils.getScreenWidth();
            int displayHeight = ScreenUtils.dp2px(30f);
            //加载优量汇
            try {
                // Exceptions from setting options or loading are caught and printed, so a failed
                // call leaves the slot as it was.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .build());
                // Asks for a single ad; the outcome arrives in onADLoaded or onNoAD.
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            loadGmNativeAd();
        }
    }

    /*信息流广告模板渲染*/
    private void loadGmNativeAd() {
        // A new GMUnifiedNativeAd is built on each call with the stored ad unit id.
        unifiedNativeAd = new GMUnifiedNativeAd(getActivity(), SpUtils.get("KEY_GM_HOME_SHOP_AD_ID", ""));
        // The ad logo box is 40 by 13 dp, pinned to the top-right corner of its ad view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dp2px(40f), ScreenUtils.dp2px(13f), Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(params);
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                // 期望的个性化模版广告view的size大小,单位dp
                .setImageAdSize(ScreenUtils.getScreenWidthDp() - 30, 0)
                // 设置请求的广告数量
                .setAdCount(3).build();
        new AdSlot.Builder().setAdCount(2);
        unifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // The container is made visible and cleared before adding, so it holds one ad view
                // at most. Only the first ad is shown, or the second when the first has no express
                // view; any further ads are ignored.
                if (ads.size() > 0) {
                    if (expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    // adShown is set only when a view is actually added, so a result with no
                    // usable express view leaves later loadAd calls free to try again.
                    if (ads.get(0).getExpressView() != null) {
                        //模板
                        adShown = true;
                        expressContainer.addView(ads.get(0).getExpressView());
                        ads.get(0).render();
                        // Choosing a dislike reason removes the ad and hides the slot; adShown
                        // stays true, so loadAd does nothing until onRefresh or changeTab(0)
                        // clears it.
                        ads.get(0).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int position, @Nullable String value) {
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
                    } else {
                        //第一条没有模板view时改用第二条
                        if (ads.size() <= 1 || ads.get(1).getExpressView() == null) {
                            // With one ad, or a second ad without an express view, nothing is
                            // added and the container stays visible but empty.
                            return;
                        }
                        adShown = true;
                        expressContainer.addView(ads.get(1).getExpressView());
                        ads.get(1).render();
                        ads.get(1).setDislikeCallback(getActivity(), new GMDislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSelected(int position, @Nullable String value) {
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
                // On failure the slot is emptied and hidden; adShown is left as it was.
                if (expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Public so callers can hide the empty state; it also shows the grid again.
     */
    public void hideEmptyView() {
        emptyScrollView.setVisibility(View.GONE);
        shopRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the grid for the empty-state view, setting its icon above the text and its message
     * each time.
     */
    private void showEmptyView() {
        shopRecyclerView.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_shop, 0, 0);
        emptyView.setText(getString(R.string.no_shop_dk));
        emptyScrollView.setVisibility(View.VISIBLE);
        // A tap on the empty view goes to onClick, which calls onRefresh.
        ClickUtils.bindClick(emptyView, this);
    }

    @Override
    public void onRefresh() {
        // Clears adShown, asks again for the banner and reloads list page 1; the ad itself is
        // reloaded only by the next changeTab(0) event.
        adShown = false;
        bannerPresenter.getBanner(true, goodId, "1");
        loadShopList(false);
    }

    @Override
    protected void onFirstUserVisible() {
        // Every first-time visibility reloads page 1. A later return reloads only when needRefresh
        // is set.
        visible = true;
        loadShopList(false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        if (needRefresh) {
            needRefresh = false;
            loadShopList(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further changeTab deliveries, and the current express ad view is
        // destroyed before the fragment is released.
        RxBus.getDefault().unregister(this);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // adShown is set even when the list is empty; the previous express view is destroyed
        // before any new one replaces it.
        adShown = true;
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // Only the first ad is used; the container is shown and cleared first so the new view is
        // its only child.
        if (adList.size() > 0) {
            if (expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            nativeExpressADView = adList.get(0);
            expressContainer.addView(nativeExpressADView);
            nativeExpressADView.render();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Clears adShown so a later changeTab(0) can load a fresh ad; the slot is emptied and
        // hidden only if it held a view.
        adShown = false;
        if (expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // Clears adShown so the next tab event may try again, and empties and hides the slot.
        adShown = false;
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

/***************************************************　联网 ＆＆ 数据处理 end******************************************************************/

}
