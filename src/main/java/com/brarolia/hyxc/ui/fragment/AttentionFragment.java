/*
 * Shows a paged list of users from AttentionListPresenter, plus an entry point for searching by
 * photo. Pull-to-refresh, end-of-list scrolling, visibility changes and RxBus events all go
 * through requestList. requestList sets page, isLoadingMore and isRefreshing, and the presenter's
 * onSuccess and onError later read those fields to decide whether to replace or append the list.
 * Photo search runs as a chain of RxBus events: storage permission, then camera permission, then
 * picking a photo in PhotoActivity, then compressing it and showing SearchImgDialog. RxBus
 * delivery works from initView until onDestroy.
 */
package com.brarolia.hyxc.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.adapter.list.AttentionAdapter;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.AttentionListPresenter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.PermissionUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.PhotoActivity;
import com.brarolia.hyxc.ui.activity.SearchActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.DialogFactory;
import com.brarolia.hyxc.ui.dialog.SearchImgDialog;
import com.brarolia.hyxc.ui.widget.MySwipeRefresh;
import com.brarolia.hyxc.ui.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * 关注
 */

public class AttentionFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    NestedScrollView emptyLayout;
    TextView emptyView;
    LinearLayout searchLayout;
    private Dialog loadingDialog;
    /**
     * Holds the encoded form of the last picked photo, which is handed to SearchImgDialog.
     */
    private String searchImageData;
    /**
     * Kept between calls so that showConfirmDialog can skip creating a second dialog while one is
     * still showing.
     */
    private ConfirmDialog permissionDialog;
    List<UserInfo> userList = new ArrayList<>();
    AttentionAdapter adapter;
    AttentionListPresenter attentionListPresenter;
    EndlessScrollListener scrollListener;
    /**
     * One-based page number sent as the "page" parameter. It is incremented for load-more, reset
     * to 1 for a plain reload and decremented when a load-more returns nothing.
     */
    int page = 1;
    /**
     * Records what kind of request was made last; onSuccess and onError read these flags because
     * the presenter callbacks do not say which request they answer.
     */
    boolean isLoadingMore = false;
    boolean isRefreshing = false;
    boolean isFirstLoad;
    boolean isLastPage;
    String presenterTag = "AttentionListPresenter";

    private ImageView searchPicView, searchPicHintView;
    /**
     * Starts false, so the first tap on the photo icons goes through the permission chain; it
     * becomes true only when the code 78 event reports a grant.
     */
    private boolean hasCameraPermission = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void initData() {
        // The tag is passed back in every presenter callback; onSuccess and onError compare it
        // with presenterTag and ignore or only toast other tags.
        attentionListPresenter = new AttentionListPresenter(presenterTag, this);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new AttentionAdapter(getActivity(), this);
        // Load-more is skipped while the refresh spinner shows, so a page append cannot run
        // alongside a reload that resets page to 1.
        scrollListener = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    requestList(true, false);
                }
            }
        };
        adapter.setHasStableIds(true);
        recyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.bindClick(searchLayout, this);
        ClickUtils.bindClick(searchPicView, this);
        ClickUtils.bindClick(searchPicHintView, this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registration here and unregistration in onDestroy bound the window in which the
        // @RxSubscribe methods below receive events.
        RxBus.getDefault().register(this);
        swipeRefresh = view.findViewById(R.id.myswiperefresh);
        recyclerView = view.findViewById(R.id.attention_rv);
        emptyLayout = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        searchLayout = view.findViewById(R.id.search_ll);
        searchPicView = view.findViewById(R.id.search_pic_iv);
        searchPicHintView = view.findViewById(R.id.search_pic_hint_iv);
        ViewStyleUtils.setRoundBackground(searchLayout, 0f, 0, 4, R.color.color_f4f4f8);
        // The hint grows in, stays for a while (alpha 1 -> 1 acts as a pause), then grows in again
        final Animation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnim.setDuration(2000);
        final Animation alphaAnim = new AlphaAnimation(1, 1);
        alphaAnim.setDuration(4000);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation starts the other when it ends, so the 2000 ms grow and the 4000
                // ms hold alternate with no stop condition in this class.
                searchPicHintView.startAnimation(alphaAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHintView.startAnimation(scaleAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        searchPicHintView.startAnimation(scaleAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        requestList(false, false);
    }

    @Override
    protected void onFirstUserVisible() {
        // The first time the fragment becomes visible, it loads page 1; later visibility changes
        // are handled by onUserVisible.
        visible = true;
        requestList(false, false);
    }

    /**
     * How page is set depends on the two flags. With load-more, page 3 becomes 4. With neither
     * flag, page goes back to 1 and load-more is re-enabled, which undoes the disable in onError.
     * With isRefreshing alone, page stays the same and that page is requested again.
     */
    private void requestList(boolean isLoadingMore, boolean isRefreshing) {
        this.isLoadingMore = isLoadingMore;
        this.isRefreshing = isRefreshing;
        if (isLoadingMore) {
            page++;
        } else {
            if (!isRefreshing) {
                page = 1;
                scrollListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The page size of 10 must match the "< 10" checks in onSuccess, which use a short
        // page to detect the end of the list.
        params.put("limit", "10");
        attentionListPresenter.getAttentionList(params);
    }


    @RxSubscribe(code = 75, observeOnThread = EventThread.MAIN)
    public void storage_permission(String flag) {
        if ("1".equals(flag)) {
            PermissionUtils.request(getActivity(), 78, Manifest.permission.CAMERA);
        } else {
            showConfirmDialog(76, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }

    @RxSubscribe(code = 78, observeOnThread = EventThread.MAIN)
    public void camera_permission(String flag) {
        if ("1".equals(flag)) {
            hasCameraPermission = true;
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 74);
            startActivity(intent);
        } else {
            showConfirmDialog(77, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }

    /**
     * Shows a confirm dialog unless one is already showing; data is posted back on the given code.
     */
    public void showConfirmDialog(int type, String title, String contentLeft, String contentRight, Object data, boolean isFinish) {
        // A new dialog is created only when none exists or the previous one has closed; while one
        // is showing, the call does nothing and its arguments are dropped.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new ConfirmDialog(getActivity(), type, title
                    , contentLeft, contentRight, isFinish);
            permissionDialog.setData(data);
            permissionDialog.show();
        }
    }

    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> img) {
        showLoadingDialog(R.string.search_img_loading_hint, false);
        final ArrayList<TImage> images = TUtils.getTImagesWithImages(img, TImage.FromType.OTHER);
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(200 * 1024).setMaxPixel(w < h ? h : w).enableReserveRaw(true).create();
        CompressImageImpl.of(getActivity(), config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressedImages) {
                dismissLoadingDialog();
                // Only the first image is used, read from the list that was passed in. An empty
                // compress path falls back to the original path.
                if (TextUtils.isEmpty(images.get(0).getCompressPath())) {
                    searchImageData = IntentUtils.encodeImage(images.get(0).getOriginalPath());
                } else {
                    searchImageData = IntentUtils.encodeImage(images.get(0).getCompressPath());
                }
                SearchImgDialog dialog = new SearchImgDialog(getActivity(), false, "", searchImageData);
                dialog.showDialog();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> failedImages, String msg) {
                dismissLoadingDialog();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();

    }

    /**
     * The dialog is built once with the msg of the first call and reused until
     * dismissLoadingDialog clears it, so a different msg takes effect only after a dismiss. The
     * isAdded check avoids using getActivity while the fragment is detached.
     */
    public void showLoadingDialog(int msg, boolean canBack) {
        if (isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(getActivity(), msg, canBack);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }

    public void dismissLoadingDialog() {
        if (isAdded()) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    // Clearing the field makes the next show build a new dialog. If dismiss
                    // throws, the error is swallowed and the old dialog stays in the field.
                    loadingDialog = null;
                } catch (Throwable e) {

                }
            }
        }
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    @Override
    protected void onUserVisible() {
        visible = true;
        // needRefresh is consumed here, so a reload requested while hidden runs once when the
        // fragment becomes visible again.
        if (needRefresh) {
            needRefresh = false;
            requestList(false, false);
        }
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.attention_rl) {
            UserInfo item = (UserInfo) data;
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("userId", item.getUserId());
            startActivity(intent);
        } else if (id == R.id.search_ll) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.search_pic_iv || id == R.id.search_pic_hint_iv) {
            // Once the camera permission has been granted in this instance, the tap goes straight
            // to the picker; otherwise it starts the chain with the storage request on code 75.
            if (hasCameraPermission) {
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("num", 1);
                intent.putExtra("isSearch", true);
                intent.putExtra("rxBusCode", 74);
                startActivity(intent);
            } else {
                PermissionUtils.request(getActivity(), 75, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @RxSubscribe(code = 77, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String flag) {
        if (TextUtils.equals("2", flag)) {
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 76, observeOnThread = EventThread.MAIN)
    public void writeFaile(String flag) {
        if (TextUtils.equals("2", flag)) {
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String flag) {
        onRefresh();
    }

    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int position) {
        if (position == 3) {
            onRefresh();
        }
    }

    /**
     * Shows the list and hides the empty layout, the reverse of showEmptyView. The only caller
     * always passes false for canLoadMore.
     */
    private void showList(List<UserInfo> datas, boolean isLoadingMore, boolean canLoadMore, boolean hasFooterView, boolean autoLoadMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(datas, isLoadingMore, canLoadMore, hasFooterView, autoLoadMore);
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
    public void onError(String tag, String errorCode, String errorMsg) {
        if (isAdded()) {
            if (TextUtils.equals(tag, presenterTag)) {
                // A failed first page shows the empty view, whose tap reloads page 1.
                if (!isLoadingMore) {
                    showEmptyView(tag);
                } else {
                    // After a failed page append, load-more stays off until a plain reload
                    // re-enables it in requestList.
                    scrollListener.setLoadMoreEnabled(false);
                    showToast(errorMsg);
                }
            } else {
                showToast(errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (isAdded()) {
            if (!TextUtils.equals(tag, presenterTag)) {
                return;
            }
            List<UserInfo> list = (List<UserInfo>) data;
            if (data == null || list.isEmpty()) {
                // An empty first page shows the empty view instead of a list.
                if (!isLoadingMore) {
                    showEmptyView(tag);
                    return;
                }
                page--;
                if (list == null) {
                    list = new ArrayList<>();
                }
            }
            // A short page counts as the last page only during load-more, so a short first page
            // still leaves autoLoadMore on.
            isLastPage = list != null && list.size() < 10 && isLoadingMore;
            if (isLoadingMore && !isRefreshing) {
                userList.addAll(list);
            } else {
                // userList becomes the list object returned by the presenter, so later load-more
                // pages are appended into that same object.
                userList = list;
            }
            // No footer is shown only when the first page came back short; every other result
            // shows the footer.
            boolean hasFoot = page == 1 && list.size() < 10 ? false : true;
            showList(userList, isLoadingMore, false, hasFoot, !isLastPage);
        }
    }

    public void showEmptyView(String code) {
        // Swaps in the empty state and hides the list. The empty view is re-bound to this
        // fragment's click handling on every call.
        emptyView.setText(R.string.no_attention);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_attention, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        // Tapping the empty view goes through onClick, which calls onRefresh to retry.
        ClickUtils.bindClick(emptyView, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
