/*
 * Shows one category's trend feed: a banner plus a paged list of trend posts for the goodId passed
 * in the arguments. initView builds the views, the adapter and an endless-scroll listener,
 * initData asks for the banner, and the first list page is loaded only when the fragment first
 * becomes visible. Presenters report back through showLoading, hideLoading, onSuccess and onError,
 * and the request tag string tells banner, list and favorite results apart. Adapter clicks arrive
 * in onClick(View, Object), and RxBus events (registered in initView, unregistered in onDestroy)
 * drive permission results, image saving, the mini-program launch, shared-element re-entry and
 * refreshes. The fields page, loadingMore and trendList are shared between loadTrends and
 * onSuccess and must stay in step.
 */
package com.brarolia.hyxc.ui.fragment;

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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.BannerBean;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.presenter.BannerPresenter;
import com.brarolia.hyxc.presenter.FavoritePresenter;
import com.brarolia.hyxc.presenter.ShopTrendListPresenter;
import com.brarolia.hyxc.view.adapter.TrendAdapter;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.PermissionUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.WxUtils;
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
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.ContactDialog;
import com.brarolia.hyxc.ui.dialog.CopyTipDialog;
import com.brarolia.hyxc.ui.dialog.DialogFactory;
import com.brarolia.hyxc.ui.widget.Banner;
import com.brarolia.hyxc.ui.widget.BannerItemClickListener;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.ViewPagerLoad;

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

/**
 * Pull-to-refresh calls onRefresh directly, and the same method serves as the retry action of the
 * empty view.
 */
public class ShopTrendFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    LinearLayout searchLayout;
    ImageView searchPicView;
    ImageView searchPicHintView;
    ImageView collectEnterView;
    private Banner shopBanner;
    /**
     * Set by the contact, share, user and detail clicks, then read later by the code-38 and
     * code-169 handlers, so those act on the last trend clicked.
     */
    private Trend selectedTrend;
    BannerPresenter bannerPresenter;
    String bannerRequestTag = "GetBanner";
    String goodId;
    private MySwipeRefresh swipeRefreshLayout;
    RecyclerView shopRecyclerView;
    /**
     * One-based list page. It is raised before a load-more request and lowered again when that
     * page comes back empty.
     */
    int page = 1;
    /**
     * Set by every loadTrends call. onSuccess and onError use it to decide between appending and
     * replacing, and between a toast and the empty view.
     */
    boolean loadingMore = false;
    List<Trend> trendList;
    /**
     * The selected trend's image URLs, split on "|"; downloadImages reads them by index.
     */
    List<String> imageUrls;
    /**
     * Recorded together with clickedView on an image click, so the shared-element callback can
     * find the thumbnail again when the viewer closes.
     */
    private int clickedPosition;
    private View clickedView;
    EndlessScrollListener loadMoreListener;
    ShopTrendListPresenter trendListPresenter;
    String trendListTag = "ShopTrendListPresenter";
    String favoritesTag = "DynamicFavoritesPresenter";
    FavoritePresenter favoritePresenter;
    private Bundle reenterBundle;  //从跳出页返回 要展示的Activity的content
    TrendAdapter trendAdapter;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    private Dialog loadingDialog;
    AppBarLayout appBarLayout;
    private LinearLayout headLayout;
    private String cachedText;
    /**
     * True only after a load-more page returned fewer than 10 items; passed inverted to the
     * adapter.
     */
    private boolean noMoreData;
    private boolean photoSearchEnabled = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_trend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // An arguments bundle is required here, since getArguments() is dereferenced. goodId is
        // sent as class_id with each list request and as an argument to each banner request.
        goodId = getArguments().getString("goodId");
        searchLayout = view.findViewById(R.id.search_ll);
        searchPicView = view.findViewById(R.id.search_pic_iv);
        searchPicHintView = view.findViewById(R.id.search_pic_hint_iv);
        collectEnterView = view.findViewById(R.id.collect_enter);
        headLayout = view.findViewById(R.id.head_ll);
        // Grows the hint from nothing to full size, pivoting on its bottom-right corner (pivot 1,1
        // relative to itself), over 2 s.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(2000);
        // Alpha from 1 to 1 changes nothing visible; it only holds the hint still for 4 s between
        // two grow animations.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(4000);
        // The two listeners start each other when they end, so the hint loops: 2 s grow, 4 s hold,
        // which is a 6 s cycle with no end.
        animation.setAnimationListener(new Animation.AnimationListener() {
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
            public void onAnimationEnd(Animation endedAnimation) {
                searchPicHintView.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchPicHintView.startAnimation(animation);
        ViewStyleUtils.setRoundBackground(searchLayout, 0, 0, 4, R.color.color_f4f4f8);
        // Registration lets the @RxSubscribe methods below receive events; it is undone in
        // onDestroy.
        RxBus.getDefault().register(this);


        shopBanner = view.findViewById(R.id.vp_shop_banner);
        shopRecyclerView = view.findViewById(R.id.shop_rv);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        emptyScrollView = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The ad type is read from preferences with a default of 1. Type 1 builds the adapter with
        // a fixed slot id, and type 2 with the id stored under KEY_GM_TREND_AD_ID.
        if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            trendAdapter = new TrendAdapter(getActivity(), "YOUR_AD_SLOT_ID", this);
        } else if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            trendAdapter = new TrendAdapter(getActivity(), SpUtils.get("KEY_GM_TREND_AD_ID", ""), this);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        shopRecyclerView.setHasFixedSize(false);
        shopRecyclerView.setLayoutManager(layoutManager);
        shopRecyclerView.setAdapter(trendAdapter);

        // Load-more is skipped while the pull-to-refresh spinner shows, so a refresh and a
        // next-page request never change page and loadingMore at the same time.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                //加载更多
                if (!swipeRefreshLayout.isRefreshing()) {
                    loadTrends(true);
                }
            }
        };
        shopRecyclerView.addOnScrollListener(loadMoreListener);
        // Gives the banner a 2:1 shape, e.g. 1080 px screen width gives 540 px height. The cast
        // requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shopBanner.getLayoutParams();
        int height = ScreenUtils.getScreenWidth() / 2;
        //设置新的高度
        layoutParams.height = height;
        //将新的高度值set进去
        shopBanner.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        // The banner tag is not the list tag, so showLoading and hideLoading drive the swipe
        // spinner for this request.
        bannerPresenter = new BannerPresenter(bannerRequestTag, this);
        bannerPresenter.getBanner(true, goodId, "2");

    }

    @Override
    protected void initListener() {
        ClickUtils.bindClick(searchLayout, this);
        ClickUtils.bindClick(collectEnterView, this);
        ClickUtils.bindClick(searchPicView, this);
        ClickUtils.bindClick(searchPicHintView, this);
        // The offset is 0 when the app bar is fully expanded and negative once it collapses, so
        // pull-to-refresh works only from the very top.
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

    /**
     * The storage-denied tip dialog is created with request tag 39 and data "2", which is the same
     * code and value this handler reacts to by opening the app settings.
     */
    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void saveImagesDenied(String mType) {
        if (TextUtils.equals("2", mType)) {
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @Override
    public void onClick(View v, Object o) {
        // The meaning of o depends on the view: a Trend for contact, share, head, name, trend_rl
        // and content, and an Integer list position for trend_iv.
        switch (v.getId()) {
            case R.id.search_ll://搜索
                IntentUtils.startActivity(getActivity(), SearchActivity.class, false);
                break;
            case R.id.search_pic_iv:
            case R.id.search_pic_hint_iv:
                // Codes 70 and 69 are the home page's (ShopFragment) chain: storage, camera, then
                // the picker, whose photo it searches with.
                if (photoSearchEnabled) {
                    Intent photoIntent = new Intent(getActivity(), PhotoActivity.class);
                    photoIntent.putExtra("num", 1);
                    photoIntent.putExtra("isSearch", true);
                    photoIntent.putExtra("rxBusCode", 69);
                    startActivity(photoIntent);
                } else {
                    PermissionUtils.request(getActivity(), 70, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            // The empty view is bound to this listener only in showEmptyView, so tapping it
            // retries the load.
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.collect_enter://收藏
                IntentUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.contact_tv://联系他
                selectedTrend = (Trend) o;
                if (selectedTrend == null) return;
                // For the first channel literal, non-members go to the VIP center, members whose
                // user id equals the stored SPECIAL_ID_NUM open the in-app chat, and other members
                // get the contact dialog. For the second literal, the chat opens only when the
                // app's version name equals the stored VERSION_SERVICE. Any other channel shows
                // the contact dialog.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("name", selectedTrend.getNickname());
                            intent.putExtra("userId", selectedTrend.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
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
                        new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                    }
                } else {
                    new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                }

                break;
            case R.id.share_tv://分享
                selectedTrend = (Trend) o;
                if (selectedTrend == null) return;
                Intent intent = new Intent(getActivity(), OneKeyShareActivity.class);
                intent.putExtra("trend", selectedTrend);
                startActivity(intent);
                break;
            case R.id.trend_iv:
                // The adapter passes an Integer position here, so trendList must still hold that
                // index.
                clickedPosition = (int) o;
                clickedView = v;
                Intent trendIntent = new Intent(getActivity(), TouchImageViewActivity.class);
                trendIntent.putExtra("images", trendList.get(clickedPosition).getDynamic_img());
                // The viewer opens on the first image, and the shared element below is named after
                // that image.
                trendIntent.putExtra("position", 0);
                trendIntent.putExtra("isUserTrend", false);
                trendIntent.putExtra("trend", trendList.get(clickedPosition));
                // The transition name is the first URL of the "|"-separated list, e.g.
                // "a.jpg|b.jpg" gives "a.jpg". The viewer's view must carry the same name for the
                // transition to pair up.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, trendList.get(clickedPosition).getDynamic_img().split("\\|")[0]);
                Bundle trendBundle = optionsCompat.toBundle();
                ContextCompat.startActivity(getActivity(), trendIntent, trendBundle);
                break;
            case R.id.head_iv:
            case R.id.name_tv:
                //userDetail
                selectedTrend = (Trend) o;
                Intent userDetailIntent = new Intent(getActivity(), UserDetailActivity.class);
                userDetailIntent.putExtra("userId", selectedTrend.getUser_id());
                startActivity(userDetailIntent);
                break;
            case R.id.trend_rl:
            case R.id.content_tv:
                //跳转到动态详情
                selectedTrend = (Trend) o;
                Intent trendDetailIntent = new Intent(getActivity(), TrendDetailActivity.class);
                trendDetailIntent.putExtra("trendId", selectedTrend.getId());
                startActivity(trendDetailIntent);
                break;
            default:
                break;
        }
    }

    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String enable) {
        // On "1" every image of the selected trend is saved in turn, starting at index 0, and its
        // title is copied afterwards. Otherwise the tip dialog described above is shown.
        if ("1".equals(enable)) {
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            showTipDialog(39, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    /**
     * Saves imageUrls one at a time by calling itself: each call fetches the image at index on an
     * io thread, copies it, then calls itself with index + 1. A failure also moves on to the next
     * index. With 3 URLs the chain runs 0, 1, 2, and the progress dialog closes after index 2
     * whatever its result.
     */
    private void downloadImages(int index, String text) {
        showProgressDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {

            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    // Integer.MIN_VALUE is Glide's original-size marker, so the full image file is
                    // fetched. get() blocks until it is done, which is why this runs on
                    // Schedulers.io().
                    File file = Glide.with(getActivity()).load(imageUrls.get(index)).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    e.onNext(file);
                } catch (Exception ex) {
                    ToastUtils.show("下载失败,请稍后再试");
                    ex.printStackTrace();
                    // Passing the error on hands it to the second consumer, which continues the
                    // chain.
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws IOException {
                        // Files go to a "dbshy" folder under the external storage root, each named
                        // by the current time in milliseconds with ".png".
                        File dir = Environment.getExternalStorageDirectory();
                        File saveDir = new File(dir, "dbshy");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".png";
                        File saveFile = new File(saveDir, fileName);
                        Uri uri = Uri.fromFile(saveFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // If copyFile throws, RxJava's lambda observer sends the exception to the
                        // error consumer, so the chain still advances. The scan broadcast comes
                        // after the copy, so the file exists when it is scanned.
                        copyFile(file, saveFile);
                        getActivity().sendBroadcast(intent);
                        if (index == imageUrls.size() - 1) {
                            dismissProgressDialog();
                            // The consumer runs on a fresh thread from newThread(), so the toast,
                            // dialog and clipboard are handed to the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    new CopyTipDialog(getActivity()).showDialog();
                                    ClipUtils.copy(getActivity(), text);
                                }
                            });
                        } else {
                            downloadImages(index + 1, text);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On the last index a failure only closes the progress dialog, with no
                        // success message and no clipboard copy.
                        if (index == imageUrls.size() - 1) {
                            dismissProgressDialog();
                        } else {
                            downloadImages(index + 1, text);
                        }
                    }
                });
    }

    /**
     * Copies in 1 KB chunks. Errors are printed and thrown, so the caller can tell a failed copy
     * from a successful one.
     */
    public void copyFile(File in, File out) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file; the loop also stops on a 0 count, which a 1024-byte
            // buffer gets only at end of stream.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each close has its own try, so a failure closing the input still closes the output.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @RxSubscribe(code = 169, observeOnThread = EventThread.MAIN)
    public void openWxApp(String url) {
        // 微信跳小程序前提是得有微信APP
        if (selectedTrend == null) return;
        if (!WxUtils.isWxInstalled(getActivity())) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "gh_your_mini_program_id"; // 小程序原始id
        // The trend id becomes the dynamicId query of the mini-program page, e.g. id 123 gives
        // "pages/sub/detail/index?dynamicId=123".
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * The first list page loads here, on first visibility, rather than in initData, so hidden tabs
     * make no list request.
     */
    @Override
    protected void onFirstUserVisible() {
        visible = true;
        loadTrends(false);
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    /**
     * Keeps a single loading dialog and does nothing once the fragment is detached. resid and
     * cancelable apply only when the dialog is created; a later call reuses it with the old text.
     */
    public void showLoadingDialog(int resid, boolean cancelable) {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(), resid, cancelable);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Clearing the reference makes the next show build a new dialog with the new text and flag.
     */
    public void hideLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {

            }
        }
    }

    private ConfirmDialog tipDialog;

    /**
     * Only one tip dialog at a time: while one is showing, further calls are dropped, not queued.
     */
    public void showTipDialog(int requestTag, String title, String cancel, String ok, Object tagObject, boolean cancelable, int gravity) {
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new ConfirmDialog(getActivity(), requestTag, title, cancel, ok, cancelable);
            tipDialog.setData(tagObject);
            tipDialog.setGravity(gravity);
            tipDialog.show();
        }
    }

    @Override
    public void showLoading(String mRequestTag) {
        if (TextUtils.equals(mRequestTag, trendListTag)) {
            showProgressDialog(R.string.loading_hint, true);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading(String mRequestTag) {
        if (TextUtils.equals(mRequestTag, trendListTag)) {
            dismissProgressDialog();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(String mRequestTag, String errorType, String message) {
        if (TextUtils.equals(trendListTag, mRequestTag)) {
            if (!loadingMore) {
                showEmptyView();
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(message);
            }
        } else if (TextUtils.equals(bannerRequestTag, mRequestTag)) {
            shopBanner.setVisibility(View.GONE);
        } else {
            showToast(message);
        }
    }

    @Override
    public void onSuccess(String mRequestTag, Object object) {
        // Presenter results can arrive after the fragment is detached, and the view code below
        // needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(bannerRequestTag, mRequestTag)) {
            List<BannerBean> banners = (List<BannerBean>) object;
            // The first channel literal always hides the banner, whatever data came back.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                shopBanner.setVisibility(View.GONE);
            } else {
                if (banners.size() > 0) {
                    shopBanner.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<>();
                    // The click listener is set again on every pass. Each one replaces the last,
                    // and all share the same banners list, so the result equals setting it once.
                    for (int k = 0; k < banners.size(); k++) {
                        images.add(banners.get(k).getImg_url());
                        shopBanner.setOnBannerListener(new BannerItemClickListener() {
                            @Override
                            public void onItemClick(View view, int myPosition) {
                                // Only banners with a non-empty user_id open a user page; other
                                // taps do nothing.
                                if (banners.get(myPosition) != null && !TextUtils.isEmpty(banners.get(myPosition).getUser_id())) {
                                    Intent userDetailIntent = new Intent(getActivity(), UserDetailActivity.class);
                                    userDetailIntent.putExtra("userId", banners.get(myPosition).getUser_id());
                                    startActivity(userDetailIntent);
                                }
                            }
                        });
                    }
                    shopBanner.setBannerStyle(1);
                    shopBanner.setImageLoader(new ViewPagerLoad());
                    shopBanner.setImages(images);
                    shopBanner.setAutoPlay(true);
                    // Each slide stays 3000 ms before auto-play moves on.
                    shopBanner.setDelayTime(3000);
                    shopBanner.setIndicatorGravity(6);
                    shopBanner.start();
                } else {
                    shopBanner.setVisibility(View.GONE);
                }
            }

            return;
        }
        if (TextUtils.equals(trendListTag, mRequestTag)) {
            List<Trend> oldTrendList = trendList;
            List<Trend> newTrendList = (List<Trend>) object;
            // An empty first page shows the empty view and stops. An empty load-more page rolls
            // page back, so the next scroll asks for the same page again, and a null list becomes
            // empty so the append adds nothing.
            if (newTrendList == null || newTrendList.isEmpty()) {
                if (!loadingMore) {
                    showEmptyView();
                    return;
                } else {
                    page--;
                    if (newTrendList == null) {
                        newTrendList = new ArrayList<>();
                    }
                }
            }
            // 10 is the limit sent in loadTrends. For example, load-more page 3 returning 4 items
            // sets noMoreData, while a short first page leaves it false and is handled by
            // fitsOnOnePage instead.
            noMoreData = newTrendList != null && newTrendList.size() < 10 && loadingMore;

            // Load-more appends into the existing list instance; page-1 loads replace it.
            if (loadingMore && oldTrendList != null) {
                oldTrendList.addAll(newTrendList);
                trendList = oldTrendList;
            } else {
                trendList = newTrendList;
            }
            showList();
            // Installed again after every list load, each time replacing the last. When returning
            // from the image viewer it maps the image at the reported index to the clicked
            // thumbnail, e.g. index 2 of "a|b|c" maps the name "c". It clears the defaults first,
            // skips views no longer attached, and then clears reenterBundle so later exits are
            // left alone.
            ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null && clickedView != null) {
                        final int listPos = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (clickedView.getParent() == null) {
                            return;
                        }
                        if (clickedView.getParent().getParent() == null) {
                            return;
                        }
                        sharedElements.put(trendList.get(clickedPosition).getDynamic_img().split("\\|")[listPos], clickedView);
                        reenterBundle = null;
                    }
                }
            });
            // For a first page of 7 items, fitsOnOnePage is true and noMoreData false, so setData
            // gets false then true for its last two arguments.
            boolean fitsOnOnePage = page == 1 && newTrendList.size() < 10;
            trendAdapter.setData(trendList, loadingMore, false, !fitsOnOnePage, !noMoreData);
        } else if (TextUtils.equals(favoritesTag, mRequestTag)) {
            // Posting code 30 also reaches this fragment's own refreshTrend, which reloads page 1.
            ToastUtils.show("取消收藏成功");
            RxBus.getDefault().post(30, "");
        }
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // The extras of the code-5 intent carry the "index" read by the shared-element callback;
        // only the latest event before that callback counts.
        this.reenterBundle = new Bundle(intent.getExtras());
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String msg) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops any bus event from reaching a destroyed
        // fragment.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A load-more request raises page. A page-1 load resets it and re-enables load-more, which an
     * error or a refresh may have turned off.
     */
    private void loadTrends(boolean more) {
        loadingMore = more;
        if (more) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        if (trendListPresenter == null) {
            trendListPresenter = new ShopTrendListPresenter(trendListTag, this);
        }
        Map<String, String> param = new HashMap<>();
        param.put("page", page + "");
        // The limit must match the 10-item checks in onSuccess, which decide noMoreData and
        // fitsOnOnePage.
        param.put("limit", "10");
        param.put("class_id", goodId);
        String channel = ChannelUtils.getChannel();
        // The key is spelled "channal_name" exactly as the request sends it.
        param.put("channal_name", channel);
        trendListPresenter.request(param);
    }

    private void showEmptyView() {
        shopRecyclerView.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyView.setText(getString(R.string.no_trend));
        emptyScrollView.setVisibility(View.VISIBLE);
        // Binding here makes a tap on the empty view reach onClick, which calls onRefresh.
        ClickUtils.bindClick(emptyView, this);
    }

    public void showList() {
        emptyScrollView.setVisibility(View.GONE);
        shopRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadMoreListener.setLoadMoreEnabled(false);
        bannerPresenter.getBanner(true, goodId, "2");
        loadTrends(false);
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // The flag is cleared before loading, so each time it is set causes a single page-1
        // reload.
        if (needRefresh) {
            needRefresh = false;
            loadTrends(false);
        }
    }
}
