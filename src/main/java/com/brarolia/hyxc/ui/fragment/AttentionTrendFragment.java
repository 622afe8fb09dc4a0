/*
 * Shows a paged, pull-to-refresh list of posts (Trend items) under a banner carousel, and routes
 * taps on list items, search and collection entries to other screens. Both list pages and the
 * banner arrive through the presenter callbacks onSuccess and onError, which are keyed by request
 * tag strings. loadTrends sets page and isLoadMore before each request, and onSuccess reads those
 * same fields to decide whether to replace or append. Results from other screens, such as
 * permission answers, picked photos and shared-element reentry, arrive as RxBus events matched by
 * integer code, so the fragment registers in initView and unregisters in onDestroy. An image
 * search asks for storage and then camera permission, compresses the picked photo and hands it,
 * encoded, to a search dialog.
 */
package com.brarolia.hyxc.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.darsh.multipleimageselect.models.Image;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.BannerBean;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.presenter.BannerPresenter;
import com.brarolia.hyxc.presenter.TrendPresenter;
import com.brarolia.hyxc.presenter.FavoritePresenter;
import com.brarolia.hyxc.view.adapter.TrendAdapter;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.WxUtils;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.PermissionUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.ChatActivity;
import com.brarolia.hyxc.ui.activity.CollectActivity;
import com.brarolia.hyxc.ui.activity.OneKeyShareActivity;
import com.brarolia.hyxc.ui.activity.PhotoActivity;
import com.brarolia.hyxc.ui.activity.SearchActivity;
import com.brarolia.hyxc.ui.activity.TouchImageViewActivity;
import com.brarolia.hyxc.ui.activity.TrendDetailActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.activity.VipCenterActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.SearchImgDialog;
import com.brarolia.hyxc.ui.dialog.ContactDialog;
import com.brarolia.hyxc.ui.dialog.DialogFactory;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.CopyTipDialog;
import com.brarolia.hyxc.ui.widget.Banner;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.ViewPagerLoad;
import com.brarolia.hyxc.ui.widget.BannerItemClickListener;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * Acts as the view for its presenters, which call onSuccess, onError, showLoading and hideLoading
 * with their tag, and as its own swipe layout's refresh listener. onClick receives clicks bound
 * through ClickUtils and from the adapter, with the tapped item or position as the second
 * argument.
 */
public class AttentionTrendFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    AppBarLayout appBarLayout;
    /**
     * 轮播图
     */
    private Banner banner;
    private LinearLayout headLayout;
    private MySwipeRefresh swipeRefresh;
    RecyclerView trendRecyclerView;
    TrendAdapter adapter;

    /**
     * onSuccess and onError compare a callback's key against these exact strings, so any tag given
     * to a presenter must match one of them to be handled specifically.
     */
    String bannerRequestTag = "GetBanner";
    BannerPresenter bannerPresenter;
    TrendPresenter trendPresenter;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    LinearLayout searchLayout;
    ImageView searchPicView;
    ImageView searchPicHintView;
    ImageView collectEnterView;

    /**
     * 商品id.
     */
    String goodId;

    /**
     * 动态.
     */
    List<Trend> trends;
    /**
     * 1-based number of the last requested page. loadTrends resets it to 1 on refresh and
     * increments it before a load-more, and onSuccess steps it back when a load-more page comes
     * back empty.
     */
    int page = 1;
    /**
     * Set by loadTrends to the kind of request just sent; the callbacks read it to choose between
     * showing the empty view, appending or replacing.
     */
    boolean isLoadMore = false;
    String trendListTag = "AttentionTrendListPresenter";
    EndlessScrollListener loadMoreListener;
    /**
     * True when the last load-more page held fewer than 10 items, the page size sent in
     * loadTrends; it goes to the adapter negated as its last argument.
     */
    private boolean noMoreData;
    /**
     * Post last chosen through a contact, share, avatar or row click; later events such as
     * openWxApp and the storage-permission result act on it, and openWxApp returns early while it
     * is null.
     */
    private Trend selectedTrend;
    String favoritesTag = "DynamicFavoritesPresenter";
    FavoritePresenter favoritePresenter;
    /**
     * Extras of the intent received with event code 5; while it and clickedView are set, the exit
     * shared-element callback remaps the shared view once and then clears this field.
     */
    private Bundle reenterBundle;
    /**
     * View and list position of the last tapped post image, kept so the shared-element callback
     * can map the returning image back onto the view it left from.
     */
    private View clickedView;
    private int clickedPosition;
    /**
     * URLs of the selected post's images, split from its '|'-separated image field; downloadImages
     * walks this list by index.
     */
    List<String> imageUrls;
    private Dialog loadingDialog;
    private ConfirmDialog permissionDialog;
    /**
     * Encoded form of the last picked and compressed photo, handed to the image search dialog.
     */
    private String searchImageData;
    /**
     * Set only when the camera permission result arrives as "1"; until then every image-search tap
     * starts the storage-then-camera permission chain again.
     */
    private boolean hasCameraPermission = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_trend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getArguments() must return a Bundle here, so the fragment has to be created with
        // arguments set.
        goodId = getArguments().getString("goodId");

        searchLayout = view.findViewById(R.id.search_ll);
        searchPicView = view.findViewById(R.id.search_pic_iv);
        searchPicHintView = view.findViewById(R.id.search_pic_hint_iv);
        collectEnterView = view.findViewById(R.id.collect_enter);
        headLayout = view.findViewById(R.id.head_ll);


        // Scales from zero to full size around the view's bottom-right corner (pivot 1,1 relative
        // to itself) over 2 s, while the alpha animation holds opacity at 1 for 4 s and so acts as
        // a pause. Each animation's end starts the other, which loops the hint image endlessly
        // between growing and holding.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 1, ScaleAnimation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(2000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(4000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHintView.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHintView.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        searchPicHintView.startAnimation(scaleAnimation);


        ViewStyleUtils.setRoundBackground(searchLayout, 0, 0, 4, R.color.color_f4f4f8);
        // Registers the @RxSubscribe methods below with the bus; the matching unregister is in
        // onDestroy.
        RxBus.getDefault().register(this);

        banner = view.findViewById(R.id.vp_shop_banner);
        trendRecyclerView = view.findViewById(R.id.shop_rv);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        emptyScrollView = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        // The saved ad type picks the ad id the adapter receives: type 1 uses a fixed id, and type
        // 2 reads the id from preferences.
        if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            adapter = new TrendAdapter(getActivity(), "YOUR_AD_ID", this);
        } else if ((int) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            adapter = new TrendAdapter(getActivity(), SpUtils.get("KEY_GM_ATTENTION_TREND_AD_ID", ""), this);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        trendRecyclerView.setHasFixedSize(false);
        trendRecyclerView.setLayoutManager(layoutManager);
        trendRecyclerView.setAdapter(adapter);
        // Load-more is ignored while the refresh indicator is showing, so scrolling to the end
        // during a refresh does not send a page request on top of the page-1 request.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    loadTrends(true);
                }
            }
        };
        trendRecyclerView.addOnScrollListener(loadMoreListener);
        // The banner is half the screen height; for example, a 1920 px screen gives 960 px. The
        // cast requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = (int) (ScreenUtils.getScreenHeight() / 2.0f);
        banner.setLayoutParams(params);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onError(String key, String errorCode, String errorMsg) {
        // For the list request, a first-page failure shows the empty view (a tap on it reloads),
        // while a load-more failure only shows a toast.
        if (TextUtils.equals(trendListTag, key)) {
            if (!isLoadMore) {
                showEmptyView();
            } else {
                // Turning load-more off stops the scroll listener from immediately retrying the
                // failed page; the next refresh turns it back on through loadTrends.
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errorMsg);
            }
        } else if (TextUtils.equals(bannerRequestTag, key)) {
            // A failed banner request only hides the carousel, and the list is unaffected.
            banner.setVisibility(View.GONE);
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void hideLoading(String key) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoading(String key) {
        // Every request drives the same swipe indicator whatever its key, so the banner and
        // favorite requests also show the spinner, and onLoadMore does nothing while it shows.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onSuccess(String key, Object data) {
        // Responses that arrive after the fragment is detached are dropped, because the steps
        // below need its views and its Activity.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(bannerRequestTag, key)) {
            final List<BannerBean> banners = (List<BannerBean>) data;
            // Builds the image URL list from the banner items; a click opens the user detail
            // screen only for an item with a non-empty user id.
            if (banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                ArrayList<String> imgUrls = new ArrayList();
                for (int i = 0; i < banners.size(); i++) {
                    imgUrls.add(banners.get(i).getImg_url());
                    banner.setOnBannerListener(new BannerItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            if (banners.get(position) != null && !TextUtils.isEmpty(banners.get(position).getUser_id())) {
                                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                intent.putExtra("userId", banners.get(position).getUser_id());
                                startActivity(intent);
                            }
                        }
                    });
                }
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(1);
                //设置图片加载器
                banner.setImageLoader(new ViewPagerLoad());
                //设置图片集合
                banner.setImages(imgUrls);
                banner.setAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(3000);
                banner.setBannerStyle(6);
                //开始加载
                banner.start();

            } else {
                banner.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(trendListTag, key)) {
            List<Trend> trendList = (List<Trend>) data;
            // An empty or null first page shows the empty view and stops. An empty load-more page
            // steps page back, so the next load-more asks for the same page again, and then
            // continues with an empty list so the adapter is still updated.
            if (trendList == null || trendList.isEmpty()) {
                if (!isLoadMore) {
                    showEmptyView();
                    return;
                } else {
                    page--;
                    if (trendList == null) {
                        trendList = new ArrayList<>();
                    }
                }
            }
            // Example: a load-more page with 7 items sets noMoreData, and a full page of 10 clears
            // it; a first page never sets it, because isLoadMore is false then.
            noMoreData = trendList != null && trendList.size() < 10 && isLoadMore;
            // A load-more appends to the existing list; a refresh, or a load-more with no list
            // yet, replaces the list with the returned one.
            if (isLoadMore && trends != null) {
                trends.addAll(trendList);
            } else {
                this.trends = trendList;
            }
            showTrendList();
            // Re-set on every list response. On return from the viewer it drops the default
            // mapping and maps the clicked post's image at the returned "index" to clickedView,
            // using the image URL as the name, as onClick did. For example, images "a|b|c" with
            // index 2 use "c". If the view has lost its parent or grandparent, it maps nothing.
            ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> shareElements) {
                    if (reenterBundle != null && clickedView != null) {
                        int position = reenterBundle.getInt("index", 0);
                        shareElements.clear();
                        names.clear();
                        if (clickedView.getParent() == null || clickedView.getParent().getParent() == null) {
                            return;
                        }
                        shareElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[position], clickedView);
                        reenterBundle = null;
                    }
                }
            });
            // The fourth argument is false only for a first page under 10 items. For example, page
            // 1 with 6 items gives false, while page 1 with 10 items or any later page gives true.
            adapter.setData(this.trends, isLoadMore, false, page == 1 && trendList.size() < 10 ? false : true, !noMoreData);
        } else if (TextUtils.equals(favoritesTag, key)) {
            // Posting event 30 reaches refreshTrend in this same fragment, so the list reloads
            // after a favorite is removed.
            ToastUtils.show("取消收藏成功");
            RxBus.getDefault().post(30, "");
        }
    }

    private void showEmptyView() {
        trendRecyclerView.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyView.setText(getString(R.string.no_attention_trend));
        emptyScrollView.setVisibility(View.VISIBLE);
        // Binding the empty view to this fragment's onClick makes a tap on it run onRefresh, which
        // requests page 1 again.
        ClickUtils.bindClick(emptyView, this);
    }

    public void showTrendList() {
        emptyScrollView.setVisibility(View.GONE);
        trendRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view, Object object) {
        // Dispatches on the clicked view's id. For most row clicks the object is cast to a Trend,
        // but for the post image it is cast to an int position.
        int id = view.getId();
        if (id == R.id.search_ll) {
            IntentUtils.startActivity(getActivity(), SearchActivity.class, false);

        } else if (id == R.id.search_pic_iv || id == R.id.search_pic_hint_iv) {
            //点击搜索搜索图片的时候,先判断以前有没有授权过摄像头权限，没有的话要弹
            if (hasCameraPermission) {
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                // Asks the picker for one image and to post the selection under code 162, the code
                // photoSelect subscribes to.
                intent.putExtra("num", 1);
                intent.putExtra("isSearch", true);
                intent.putExtra("rxBusCode", 162);
                startActivity(intent);
            } else {
                // Without the flag, the chain starts with the storage permission under request
                // code 165, the code storage_permission subscribes to; that handler then requests
                // the camera under 163, the code camera_permission subscribes to.
                PermissionUtils.request(getActivity(), 165, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.collect_enter) {
            IntentUtils.startActivity(getActivity(), CollectActivity.class, false);
        } else if (id == R.id.contact_tv) {
            selectedTrend = (Trend) object;
            if (selectedTrend == null) {
                return;
            }
            // Contact routing depends on the build channel. In the first checked channel,
            // non-members go to the VIP screen, and the member whose id equals the SPECIAL_ID_NUM
            // preference gets in-app chat instead of the dialog. In the second, chat opens when
            // the app version equals the VERSION_SERVICE preference. Any other channel always
            // shows the contact dialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        ContactDialog dialog = new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq());
                        dialog.show();
                    }
                } else {
                    IntentUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                if (TextUtils.equals(ScreenUtils.getVersionName(getActivity()), SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("name", selectedTrend.getNickname());
                    intent.putExtra("userId", selectedTrend.getUser_id());
                    startActivity(intent);
                } else {
                    ContactDialog dialog = new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq());
                    dialog.show();
                }
            } else {
                ContactDialog dialog = new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq());
                dialog.show();
            }

        } else if (id == R.id.share_tv) {
            selectedTrend = (Trend) object;
            if (selectedTrend == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), OneKeyShareActivity.class);
            intent.putExtra("trend", selectedTrend);
            startActivity(intent);
        } else if (id == R.id.trend_iv) {// 图片
            // Here the object is the row position. The position and the tapped view are saved for
            // the shared-element callback that runs when the viewer returns.
            clickedPosition = (int) object;
            clickedView = view;
            Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(clickedPosition).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(clickedPosition));
            // The transition name is the post's first image URL, the part before the first '|',
            // and the viewer is told to open at position 0.
            ActivityOptionsCompat oc2 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]);
            Bundle bundle = oc2.toBundle();
            ContextCompat.startActivity(getActivity(), intent, bundle);
        } else if (id == R.id.head_iv || id == R.id.name_tv) {// 头像
            selectedTrend = (Trend) object;
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("userId", selectedTrend.getUser_id());
            startActivity(intent);
        } else if (id == R.id.trend_rl || id == R.id.content_tv) {// item或内容
            selectedTrend = (Trend) object;
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Net effect: page resets to 1 and load-more ends enabled, because loadTrends(false) turns
        // it back on after this line turns it off.
        loadMoreListener.setLoadMoreEnabled(false);
        loadTrends(false);
    }

    /**
     * Records the request kind, then moves the page (one forward for load-more, back to 1
     * otherwise), creates the presenter on first use and requests 10 items for the build channel.
     * Example: after pages 1 and 2, a load-more sends page 3, and a refresh sends page 1.
     */
    private void loadTrends(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        if (trendPresenter == null) {
            trendPresenter = new TrendPresenter(trendListTag, this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        params.put("channal_name", ChannelUtils.getChannel());
        trendPresenter.requestTrends(params);
    }

    @Override
    protected void initListener() {
        ClickUtils.bindClick(searchLayout, this);
        ClickUtils.bindClick(collectEnterView, this);
        ClickUtils.bindClick(searchPicView, this);
        ClickUtils.bindClick(searchPicHintView, this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0); once
                // the bar starts collapsing, the offset is negative and the swipe gesture is
                // disabled.
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String event) {
        onRefresh();
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // Copies the extras of the returned intent; their "index" selects which image of the
        // clicked post the exit callback maps back.
        reenterBundle = new Bundle(intent.getExtras());
    }

    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String code) {
        // On "1", downloads every image of selectedTrend starting at index 0; otherwise it shows a
        // dialog whose answer is reported under code 39.
        if ("1".equals(code)) {
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            showPermissionDialog(39, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /**
     * 下载图片.
     */
    private void downloadImages(final int position, final String title) {
        // Each call downloads one image and then recurses for the next index, whether the current
        // one succeeded or failed, so the images are fetched one after another. Example: 3 URLs
        // run positions 0, 1 and 2, and only position 2 closes the dialog and copies the title.
        showProgressDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Glide's get() blocks until the original-size file is in its cache, which is
                    // why this runs on the io scheduler.
                    File cacheFile = Glide.with(getActivity())
                            .load(imageUrls.get(position))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    // 进行暂存
                    emitter.onNext(cacheFile);
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File cacheFile) throws Exception {
                        // 如果下载成功.
                        File rootFile = Environment.getExternalStorageDirectory();
                        //自定义文件路径

                        File pathFile = new File(rootFile, "dbshy");
                        //如果文件夹不存在，则创建分隔目录
                        if (!pathFile.exists()) {
                            pathFile.mkdirs();
                        }
                        // Saves each image as a .png named by the current time in milliseconds, in
                        // a folder under external storage that is created on first use.
                        String name = System.currentTimeMillis() + ".png";
                        File imgFile = new File(pathFile, name);
                        // 本地File缓存路径转化为实际路径，并做下载
                        copyFile(cacheFile, imgFile);
                        // 发送广播
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                        if (position == imageUrls.size() - 1) {
                            // 所有图片下载完成后，关闭加载框
                            dismissProgressDialog();
                            // This callback runs on a new background thread that has no Looper,
                            // so the toast, dialog and clipboard run on the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    new CopyTipDialog(getActivity()).showDialog();
                                    ClipUtils.copy(getActivity(), title);
                                }
                            });
                        } else {
                            // 递归下载方法
                            downloadImages(position + 1, title);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed image is skipped: the chain moves on to the next index, or
                        // closes the progress dialog if the failed image was the last one.
                        if (position == imageUrls.size() - 1) {
                            // 所有图片下载完成后，关闭加载框
                            dismissProgressDialog();
                        } else {
                            // 递归下载方法
                            downloadImages(position + 1, title);
                        }
                    }
                });
    }

    public void dismissLoadingDialog() {
        // Does nothing while detached or when no dialog exists; clearing the field makes
        // showLoadingDialog build a new dialog next time, and any error from dismiss is swallowed.
        if (isAdded() && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Copies the bytes of oldPath into file, creating or overwriting it. Both streams are closed
     * in finally even when the copy throws, and failures on close are only logged.
     */
    public void copyFile(File oldPath, File file) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = new FileInputStream(oldPath); //读入原文件
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1 KB chunks until read returns -1 at end of file. Errors are rethrown, so
            // the caller does not take a partial copy for a full one.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onFirstUserVisible() {
        visible = true;
        // Loads page 1 the first time the fragment becomes visible; initData is empty, so this is
        // where the list first loads.
        loadTrends(false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // needRefresh is an inherited flag; when it is set, becoming visible again reloads page 1
        // once and clears the flag.
        if (needRefresh) {
            needRefresh = false;
            loadTrends(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means no further bus events reach this fragment
        // once it is being destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 163, observeOnThread = EventThread.MAIN)
    public void camera_permission(String code) {
        if ("1".equals(code)) {
            // Remembers the grant, so later image-search taps open the picker directly and skip
            // both permission requests.
            hasCameraPermission = true;
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 162);
            startActivity(intent);
        } else {
            showPermissionDialog(164, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @RxSubscribe(code = 162, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        showLoadingDialog(R.string.search_img_loading_hint, false);
        ArrayList<TImage> tImages = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        //压缩图片免得图片太大了
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        // The compressed file is capped at 200 KB and its pixel size at the larger screen
        // dimension; for example, a 1080x1920 screen gives a cap of 1920.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024)
                .setMaxPixel(screenHeight < screenWidth ? screenWidth : screenHeight)
                .enableReserveRaw(true)
                .create();
        CompressImageImpl.of(getActivity(), config, tImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                dismissLoadingDialog();
                // Only the first image is used; if compression left no compressed path, the
                // original file is encoded instead.
                if (TextUtils.isEmpty(tImages.get(0).getCompressPath())) {
                    searchImageData = IntentUtils.encodeImage(tImages.get(0).getOriginalPath());
                } else {
                    searchImageData = IntentUtils.encodeImage(tImages.get(0).getCompressPath());
                }
                SearchImgDialog dialog = new SearchImgDialog(getActivity(), false, "", searchImageData);
                dialog.showDialog();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                dismissLoadingDialog();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    @RxSubscribe(code = 170, observeOnThread = EventThread.MAIN)
    public void openWxApp(String code) {
        // Needs a previously tapped post and WeChat installed. It then launches the release mini
        // program at a detail path carrying the post id; for example, id 42 gives dynamicId=42.
        if (selectedTrend == null) {
            return;
        }
        if (!WxUtils.isWxInstalled(getActivity())) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";//原始id
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String code) {
        //刷新列表
        onRefresh();
    }

    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void saveImagesDenied(String code1) {
        // Only "2", the object passed to showPermissionDialog, opens the system app settings; any
        // other answer does nothing.
        if (TextUtils.equals("2", code1)) {
            //去设置
            //进入到系统界面
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 164, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String code1) {
        if (TextUtils.equals("2", code1)) {
            //去设置
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 166, observeOnThread = EventThread.MAIN)
    public void writeFaile(String code1) {
        if (TextUtils.equals("2", code1)) {
            //去设置
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 165, observeOnThread = EventThread.MAIN)
    public void storage_permission(String code) {
        if ("1".equals(code)) {
            // Once storage is granted, the chain continues by requesting the camera under code
            // 163.
            PermissionUtils.request(getActivity(), 163, Manifest.permission.CAMERA);
        } else {
            showPermissionDialog(166, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /**
     * Keeps one loading dialog per fragment, created on first use and shown only if it is not
     * already showing; nothing happens while the fragment is detached.
     */
    public void showLoadingDialog(int msgId, boolean isBack) {
        if (isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(getActivity(), msgId, isBack);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void showPermissionDialog(int code, String centerText, String leftText, String rightText, Object object, boolean isCancleAble, int gravity) {
        // A new dialog is built only when none is showing, so a second denial while one is open is
        // ignored. The code passed in, such as 39 for storage, is the event code the dialog's
        // answer is matched to.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new ConfirmDialog(getActivity(), code, centerText, leftText, rightText, isCancleAble);
            permissionDialog.setData(object);
            permissionDialog.setGravity(gravity);
            permissionDialog.show();
        }
    }

}
