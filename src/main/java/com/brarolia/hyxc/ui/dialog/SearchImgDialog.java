/*
 * Shows a bottom-anchored dialog that searches trends by a text query, either within one user's
 * posts or across all shops, and lists the results in pages of ten. The constructor builds the
 * views and starts the first page load. Results come back through onSuccess or onError and are
 * handed to the adapter, and the adapter's clicks come back through onClick. RxBus events
 * registered on this object drive the return transition, refreshes, the storage-permission outcome
 * and the mini program launch. Saving a trend's images downloads each URL in turn, copies it to
 * external storage and, after the last one, copies the trend title to the clipboard. The dialog
 * only appears once showDialog is called.
 */
package com.brarolia.hyxc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.presenter.ShopTrendListPresenter;
import com.brarolia.hyxc.presenter.UserTrendListPresenter;
import com.brarolia.hyxc.presenter.FavoritePresenter;
import com.brarolia.hyxc.view.adapter.TrendAdapter2;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.WxUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.ChatActivity;
import com.brarolia.hyxc.ui.activity.OneKeyShareActivity;
import com.brarolia.hyxc.ui.activity.TouchImageViewActivity;
import com.brarolia.hyxc.ui.activity.TrendDetailActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.activity.VipCenterActivity;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;
import com.brarolia.hyxc.ui.widget.PublicSwipeRecyclerView;
import com.brarolia.hyxc.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//搜索动态弹窗
public class SearchImgDialog implements ResultCallback, BaseView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * One-based page index sent as "page". It rises before a load-more request and falls back when
     * that request fails or returns nothing.
     */
    int page = 1;
    private View rootView;
    private Dialog dialog;
    private LinearLayout contentLayout;
    PublicTitle titleBar;
    PublicSwipeRecyclerView recyclerView;
    TrendAdapter2 trendAdapter;

    /**
     * Replaced by a first-page result and appended to by load-more. onClick and the shared-element
     * callback index into it by adapter position.
     */
    List<Trend> trends;
    /**
     * Set at the start of every loadTrends call. The callbacks read it to choose between appending
     * and replacing, and between stepping page back and showing the empty view.
     */
    boolean loadingMore = false;
    EndlessScrollListener loadMoreListener;

    ShopTrendListPresenter shopPresenter;
    UserTrendListPresenter userPresenter;
    String shopTag = "ShopTrendListPresenter";
    String userTag = "UserTrendListPresenter";
    boolean shouldRefresh = false;
    /**
     * True only when a load-more response held fewer than ten items.
     */
    boolean noMoreData;
    private ConfirmDialog confirmDialog;
    private Trend selectedTrend;
    private Context context;
    /**
     * Extras from the image viewer's return (code 5). The exit callback in onSuccess consumes them
     * and sets this back to null.
     */
    private Bundle reenterBundle;
    private int position;
    private View sharedView;
    /**
     * Filled by write_neicun_permission before downloadImage runs; downloadImage walks it by
     * index.
     */
    List<String> imageUrls;
    FavoritePresenter favoritePresenter;
    private Dialog tipDialog;
    String favoritesTag = "DynamicFavoritesPresenter";
    private Dialog loadingDialog;

    private boolean isUserTrend = false;
    private String userId;
    private String content;

    /**
     * The first page request is already sent when this returns, before the dialog is shown.
     */
    public SearchImgDialog(Context context, boolean isUserTrend, String userId, String content) {
        this.context = context;
        this.userId = userId;
        this.isUserTrend = isUserTrend;
        this.content = content;
        initView();
    }

    /**
     * Handles imageUrls[index] and then calls itself for index + 1 from either consumer. With
     * three URLs the calls run 0, 1, 2, and only at 2 is the loading dialog closed. showLoading
     * reuses an existing dialog, so the repeated calls do not stack dialogs.
     */
    private void downloadImage(final int index, final String content) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's value for the original size. The
                    // blocking get() is allowed here because the work is subscribed on the io
                    // scheduler.
                    emitter.onNext(Glide.with(context).load(imageUrls.get(index)).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    e.printStackTrace();
                    // A failed fetch ends the stream with the error, so the error consumer moves
                    // on to the next image, or dismisses the loading dialog at the last one.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws IOException {
                // Files go into a "hyxc" folder at the root of external storage, which is created
                // on first use.
                File path = Environment.getExternalStorageDirectory();
                File cameraDirectory = new File(path, "hyxc");
                if (!cameraDirectory.exists()) {
                    cameraDirectory.mkdirs();
                }
                // Each file is named by the current time in milliseconds.
                String cameraFile = System.currentTimeMillis() + ".png";
                File savedFile = new File(cameraDirectory, cameraFile);
                // If the copy throws, RxJava routes the exception to the error consumer below, so
                // a failed copy moves on just as a failed download does.
                copyFile(file, savedFile);
                // Asks the media scanner to index the new file so it shows up in gallery apps.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
                if (index == imageUrls.size() - 1) {
                    dismissLoading();
                    // The subscriber runs on a fresh non-main thread, so the toast, dialog and
                    // clipboard are handed to the main thread.
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            new CopyTipDialog(context).showDialog();
                            ClipUtils.copy(context, content);
                        }
                    });
                } else {
                    downloadImage(index + 1, content);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Applies the same index check as the success path, so one failing image does not
                // stop the images after it.
                if (index == imageUrls.size() - 1) {
                    dismissLoading();
                } else {
                    downloadImage(index + 1, content);
                }
            }
        });
    }


    /**
     * isLoadMore true means "load the next page": page goes up and the result is appended. When
     * both flags are false, page resets to 1. When only isRefresh is true, the current page is
     * requested again.
     */
    private void loadTrends(boolean isLoadMore, boolean isRefresh) {
        recyclerView.setVisibility(View.VISIBLE);
        loadingMore = isLoadMore;
        // Example: on page 2, load-more sends page 3; a pull refresh sends page 1; isRefresh alone
        // resends 2.
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
            // A fresh first page turns the scroll listener's load-more back on.
            loadMoreListener.setLoadMoreEnabled(true);
        }
        // Both presenters are created on the first load whichever mode is in use, and they are
        // reused after that.
        if (userPresenter == null) {
            userPresenter = new UserTrendListPresenter(userTag, this);
        }

        if (shopPresenter == null) {
            shopPresenter = new ShopTrendListPresenter(shopTag, this);
        }
        // User mode adds user_id to the query, and shop mode leaves it out. "limit" matches the
        // ten-item check in onSuccess.
        if (isUserTrend) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            params.put("user_id", userId);
            params.put("content", content);
            userPresenter.request(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("limit", "10");
            params.put("content", content);
            shopPresenter.request(params);
        }
    }


    private void initView() {
        // Registered here for the RxBus events below, and unregistered whenever the dialog
        // closes (release(), back or an outside tap).
        RxBus.getDefault().register(this);
        // The dismiss listener also covers closing by back press or an outside tap, which never
        // pass through release().
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                RxBus.getDefault().unregister(SearchImgDialog.this);
            }
        });
        rootView = LinearLayout.inflate(context, R.layout.dialog_search, null);
        contentLayout = rootView.findViewById(R.id.ll);
        titleBar = rootView.findViewById(R.id.public_title_fl);
        recyclerView = rootView.findViewById(R.id.public_swipe_recyclerview);
        titleBar.setLeftIcon(R.mipmap.close_login, 0);
        titleBar.setPadding(16, 0, 0, 0);
        ViewStyleUtils.setRoundBackground(contentLayout, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);
        trendAdapter = new TrendAdapter2(context, this);
        recyclerView.setRefreshListener(this);
        recyclerView.setRecyclerViewAdapter(trendAdapter);
        // Load-more is skipped while a pull refresh is running, so page is not raised during a
        // first-page reload.
        loadMoreListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!recyclerView.isRefreshing()) {
                    loadTrends(true, false);
                }
            }
        };
        recyclerView.addScrollListener(loadMoreListener);
        // A click on the close icon reaches onClick as public_title_left, which calls release().
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        loadTrends(false, false);
    }

    /**
     * Shows the empty view and makes it clickable. onClick maps a tap on it to onRefresh.
     */
    private void showEmpty() {
        recyclerView.setRefreshLayoutVisibility(View.INVISIBLE);
        recyclerView.showEmptyView(R.mipmap.no_search, context.getString(R.string.no_search));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.public_title_left) {
            release();
        } else if (id == R.id.head_iv || id == R.id.name_tv) {
            selectedTrend = (Trend) data;
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("userId", selectedTrend.getUser_id());
            context.startActivity(intent);
        } else if (id == R.id.trend_rl) {
            selectedTrend = (Trend) data;
            Intent intent = new Intent(context, TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getId());
            context.startActivity(intent);
        } else if (id == R.id.contact_tv) {
            selectedTrend = (Trend) data;
            // On the first channel value, only members (flag 1) go further: the user whose id
            // equals the stored SPECIAL_ID_NUM opens chat, other members get ContactDialog, and
            // non-members are sent to the VIP centre. On the second channel value, chat opens only
            // when the app version name equals the stored VERSION_SERVICE. Every other channel
            // always gets ContactDialog.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {
                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        context.startActivity(intent);
                    } else {
                        new ContactDialog(context, selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                    }
                } else {
                    IntentUtils.startActivity((Activity) context, VipCenterActivity.class, false);
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                if (TextUtils.equals(ScreenUtils.getVersionName(context), SpUtils.get("VERSION_SERVICE", ""))) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("name", selectedTrend.getNickname());
                    intent.putExtra("userId", selectedTrend.getUser_id());
                    context.startActivity(intent);
                } else {
                    new ContactDialog(context, selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                }
            } else {
                new ContactDialog(context, selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
            }
        } else if (id == R.id.share_tv) {
            selectedTrend = (Trend) data;
            if (selectedTrend == null) {
                return;
            }
            Intent intent = new Intent(context, OneKeyShareActivity.class);
            intent.putExtra("trend", selectedTrend);
            context.startActivity(intent);
        } else if (id == R.id.trend_iv) {
            // Keeps the position and view for the return transition. dynamic_img is a
            // "|"-separated URL list, and its first entry is the transition name; for
            // "a.jpg|b.jpg" that is "a.jpg".
            position = (int) data;
            sharedView = v;
            Intent intent = new Intent(context, TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(position).getDynamic_img());
            intent.putExtra("position", 0);
            intent.putExtra("isUserTrend", false);
            intent.putExtra("trend", trends.get(position));
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, trends.get(position).getDynamic_img().split("\\|")[0]).toBundle();
            ContextCompat.startActivity(context, intent, options);
        }
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // A failed load-more steps page back and keeps the list shown.
        if (loadingMore) {
            page--;
        } else {
            showEmpty();
        }
        ToastUtils.show(msg);
    }

    public void onEmpty(String emptyTip) {

    }

    @Override
    public void onSuccess(String tag, Object data) {
        List<Trend> trends = (List<Trend>) data;
        if (trends == null || trends.isEmpty()) {
            if (!loadingMore) {
                showEmpty();
                return;
            } else {
                page--;
            }
        }
        // Example: a load-more that returns 4 items sets this true; a first page of 4 leaves it
        // false.
        noMoreData = (trends != null && trends.size() < 10) && loadingMore;

        // On load-more with no list yet, the response becomes the list.
        if (loadingMore && this.trends != null) {
            this.trends.addAll(trends);
        } else {
            this.trends = trends;
        }
        showList();
        // Set again on every success. When the image viewer returns, it maps the image at the
        // returned "index" to the clicked view, but only while that view is still attached to a
        // parent and grandparent. It then clears reenterBundle so the mapping is used once.
        ActivityCompat.setExitSharedElementCallback((Activity) context, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> list, Map<String, View> map) {
                if (reenterBundle != null && sharedView != null) {
                    int index = reenterBundle.getInt("index", 0);
                    map.clear();
                    list.clear();
                    if (sharedView.getParent() != null && sharedView.getParent().getParent() != null) {
                        map.put(SearchImgDialog.this.trends.get(position).getDynamic_img().split("\\|")[index], sharedView);
                        reenterBundle = null;
                    }
                }
            }
        });
        // Example: page 1 with 7 results gives false; page 1 with 10, or any later page, gives
        // true.
        boolean showInvite = page != 1 || trends.size() >= 10;
        // The last argument tells the adapter whether more pages may follow.
        trendAdapter.setData(this.trends, loadingMore, false, showInvite, !noMoreData);
    }

    /**
     * Arrives from the confirm dialog raised in write_neicun_permission, which carries data "2".
     */
    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void saveImagesDenied(String type) {
        if (TextUtils.equals("2", type)) {
            IntentUtils.openAppSettings((Activity) context);
        }
    }

    /**
     * Nulls the field so the next showLoading builds a new dialog, and ignores any error from
     * dismissing.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The IOException is printed and then rethrown,
     * so the caller still sees the failure.
     */
    public void copyFile(File source, File target) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(target);
            byte[] b = new byte[1024];
            int len;
            while ((len = fis.read(b)) > 0) {
                fos.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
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

    /**
     * Closes the dialog and unsubscribes this object from RxBus.
     */
    public void release() {
        RxBus.getDefault().unregister(this);
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onRefresh() {
        loadTrends(false, false);
    }

    //打开小程序
    @RxSubscribe(code = 171, observeOnThread = EventThread.MAIN)
    public void openWxApp(String type) {
        if (selectedTrend == null) {
            return;
        }
        if (!WxUtils.isWxInstalled(context)) {
            ToastUtils.show(context.getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        // The mini program page receives the selected trend's id as dynamicId.
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // Copies the returned extras. The exit callback set in onSuccess reads "index" from them.
        reenterBundle = new Bundle(data.getExtras());
    }

    //刷新
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String refresh) {
        onRefresh();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * After this, back presses and outside taps no longer close the dialog, so only release()
     * does.
     */
    public void disableCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void showList() {
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    /**
     * The window takes full width, is screen height minus 60dp tall and sits at the bottom. Its
     * transparent background leaves the content layout's rounded background as the visible shape.
     * Any failure while showing is ignored.
     */
    public void showDialog() {
        try {
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(60));
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Type "1" means storage was granted and the images of selectedTrend are saved. Any other
     * value asks for confirmation with code 45 and data "2", which saveImagesDenied turns into
     * opening the permission settings.
     */
    @RxSubscribe(code = 44, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(final String type) {
        // Relies on selectedTrend having been set by an earlier click. Its "|"-separated image
        // list becomes imageUrls, and its title is what gets copied after the last image.
        if ("1".equals(type)) {
            imageUrls = Arrays.asList(selectedTrend.getDynamic_img().split("\\|"));
            downloadImage(0, selectedTrend.getDynamic_title());
        } else {
            showConfirm(45, "存储权限被拒绝,是否去设置", context.getString(R.string.dialog_cancel), context.getString(R.string.admin_setting), "2", true,
                    8);
        }
    }


    public void showConfirm(int code, String title, String cancel, String confirm, Object obj, boolean touchCancel, int gravity) {
        // A new confirm dialog is built only when none is showing, so repeats while one is visible
        // are dropped.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context, code, title, cancel, confirm, touchCancel);
            confirmDialog.setData(obj);
            confirmDialog.setGravity(gravity);
            confirmDialog.show();
        }
    }

    public void showLoading(int hint, boolean canCancel) {
        // Builds the loading dialog once and reuses it until dismissLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog((Activity) context, hint, canCancel);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
