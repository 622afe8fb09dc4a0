/*
 * Shows the shop screen: a search bar, a photo-search button with a looping hint animation, and a
 * tab strip paired with a ViewPager that holds one ShopItemFragment page per goods category from
 * GoodsClassCache. initView builds the pages and tabs from the cached list. initListener wires the
 * clicks and keeps the pager and tab strip in step through highlightTab, and onSuccess appends
 * tabs after a category request made in getGood. The fragment registers with RxBus in initView and
 * unregisters in onDestroy. Codes 69 to 73 chain the storage permission, camera permission, image
 * picking, compression and the image-search dialog, and code 84, also handed to TabSelectDialog,
 * moves to a given tab.
 */
package com.brarolia.hyxc.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.darsh.multipleimageselect.models.Image;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Goods;
import com.brarolia.hyxc.data.goods.GoodsClassCache;
import com.brarolia.hyxc.presenter.GoodClassPresenter;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.PermissionUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.PhotoActivity;
import com.brarolia.hyxc.ui.activity.SearchActivity;
import com.brarolia.hyxc.ui.adapterpager.ChildTabsAdapter;
import com.brarolia.hyxc.ui.base.BaseFragment;
import com.brarolia.hyxc.ui.dialog.SearchImgDialog;
import com.brarolia.hyxc.ui.dialog.DialogFactory;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.TabSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

public class ShopFragment extends BaseFragment {

    XTabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout searchLayout;
    ImageView searchPicImage;
    ImageView searchPicHintImage;
    ImageView tabSelectImage;

    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so each
     * show after a dismiss builds a fresh dialog.
     */
    private Dialog loadingDialog;
    /**
     * Holds the result of IntentUtils.encodeImage for the first picked image, which is then passed
     * to SearchImgDialog.
     */
    private String imagePath;

    /**
     * Kept so that showPermissionDialog can skip opening a second dialog while one is still
     * showing.
     */
    private ConfirmDialog confirmDialog;
    private List<Goods> goodsList = new ArrayList<>();
    ChildTabsAdapter tabsAdapter;
    int currentTab = 0;
    GoodClassPresenter goodClassPresenter;
    String goodClassTag = "goodClass";
    /**
     * One inflated tab view per added tab, in tab order, so index i here matches ViewPager page i
     * and goodsList entry i; highlightTab relies on this alignment.
     */
    List<View> tabViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initData() {

    }

    /**
     * Restyles every tab view on each call. The tab at pos gets the title_bg underline, 18sp bold
     * black text, and all the others get title_bg_trans, 15sp regular grey text. A pos outside the
     * list simply leaves every tab unhighlighted.
     */
    private void highlightTab(int pos) {
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (i == pos) {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(18);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
                // The fake-bold flag is set on the Paint directly, which does not by itself
                // trigger a redraw, so the view is invalidated.
                view.findViewById(R.id.title_tv).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_000000));
            } else {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_trans);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(15);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(false);
                view.findViewById(R.id.title_tv).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    public void onSuccess(String code, Object data) {
        // Reloads the list from the cache rather than reading data, so the request's result is
        // expected to have been stored in GoodsClassCache before this runs.
        goodsList = GoodsClassCache.getInstance().getGoodsList();


        // Appends one page and one tab per category after any that initView already added. Unlike
        // initView, the bundle carries only catename and goodId, and no tab is re-highlighted
        // here.
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle b = new Bundle();
            b.putString("catename", goodsList.get(i).getClass_name());
            b.putString("goodId", goodsList.get(i).getId());
            tabsAdapter.addFragment(ShopItemFragment.class, b);
            XTabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
            TextView titleTv = tabView.findViewById(R.id.title_tv);
            tab.setCustomView(tabView);
            titleTv.setText(goodsList.get(i).getClass_name());
            // Unlike initView, the view is recorded before addTab; either order keeps tabViews
            // aligned with the tab indices.
            tabViews.add(tabView);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void hideLoading(String code) {
    }

    public void onEmpty(String code) {
    }

    @Override
    public void onError(String type, String code, String msg) {
    }

    @Override
    public void onClick(View v, Object object) {
        int id = v.getId();
        if (id == R.id.search_ll) {
            IntentUtils.startActivity(getActivity(), SearchActivity.class, false);
        } else if (id == R.id.tab_select) {
            // Passes 84 together with the current page; selectTab below subscribes to that same
            // code and moves the pager and tab strip.
            new TabSelectDialog(getActivity(), 84, viewPager.getCurrentItem()).show();
        }else if (id == R.id.search_pic_iv||id==R.id.search_pic_hint_iv){
            // The flag starts false and is set only in camera_permission, so the first tap in a
            // fragment instance always goes through the storage and then the camera permission
            // request first.
            if (hasCameraPermission) {
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("num", 1);
                intent.putExtra("isSearch",true);
                // Code 69 matches the photoSelect subscription, which receives the picked images.
                intent.putExtra("rxBusCode",69);
                startActivity(intent);
            } else {
                // Request code 70 is the one storage_permission subscribes to; on "1" it moves on
                // to the camera request.
                PermissionUtils.request(getActivity(), 70, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void initListener() {
        ClickUtils.bindClick(searchLayout,this);
        ClickUtils.bindClick(searchPicImage,this);
        ClickUtils.bindClick(searchPicHintImage,this);
        ClickUtils.bindClick(tabSelectImage,this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; setScrollPosition only moves the
                // indicator, and highlightTab restyles the titles, because the custom tab views do
                // not restyle themselves.
                viewPager.setCurrentItem(position);
                highlightTab(position);
                tabLayout.setScrollPosition(position, 0f, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tapping a tab drives the pager. Reselection repeats the same steps, so tapping
                // the current tab re-applies its highlight.
                viewPager.setCurrentItem(tab.getPosition());
                highlightTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                highlightTab(tab.getPosition());
            }
        });
    }

    /**
     * Granted state is held only in memory for this fragment instance, so a new instance starts
     * again at false.
     */
    private boolean hasCameraPermission = false;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must stay paired with the unregister in onDestroy, or RxBus would keep delivering events
        // to a destroyed fragment.
        RxBus.getDefault().register(this);
        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager = view.findViewById(R.id.vp);
        searchLayout = view.findViewById(R.id.search_ll);
        searchPicImage = view.findViewById(R.id.search_pic_iv);
        searchPicHintImage = view.findViewById(R.id.search_pic_hint_iv);
        tabSelectImage = view.findViewById(R.id.tab_select);

        // Grows the hint image from zero to full size around its bottom-right corner (pivot 1,1
        // relative to itself) over 2 seconds.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(2000);
        // Alpha from 1.0 to 1.0 changes nothing visible; it acts as a 4-second hold with the image
        // fully shown.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(4000);
        // Each animation starts the other when it ends, so the hint loops forever: grow for 2 s,
        // hold for 4 s, then grow again from zero.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHintImage.startAnimation(alphaAnimation);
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
                searchPicHintImage.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchPicHintImage.startAnimation(scaleAnimation);
        goodsList = GoodsClassCache.getInstance().getGoodsList();

        // The adapter is bound to viewPager here, so addFragment calls add pages to it directly.
        tabsAdapter = new ChildTabsAdapter(this, viewPager);
        ViewStyleUtils.setRoundBackground(searchLayout, 0, 0, 4, R.color.color_f4f4f8);
        // For a list of three categories, this creates pages 0 to 2, each given its own position
        // i, and tabs 0 to 2 with matching entries in tabViews.
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle b = new Bundle();
            b.putString("catename", goodsList.get(i).getClass_name());
            b.putString("goodId", goodsList.get(i).getId());
            b.putString("goodName", goodsList.get(i).getClass_name());
            b.putInt("type", 0);
            b.putInt("position", i);
            tabsAdapter.addFragment(ShopItemFragment.class, b);
            XTabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_main, null);
            TextView titleTv = tabView.findViewById(R.id.title_tv);
            tab.setCustomView(tabView);
            titleTv.setText(goodsList.get(i).getClass_name());
            tabLayout.addTab(tab);
            tabViews.add(tabView);
        }
        // Highlights tab 0 while the pager is set to currentTab. Both start at 0, so they agree
        // unless currentTab is changed before initView runs.
        highlightTab(0);
        viewPager.setCurrentItem(currentTab);
        // Keeps every category page alive rather than rebuilding pages on swipe, at the cost of
        // holding them all in memory.
        viewPager.setOffscreenPageLimit(goodsList.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getGood(String msg) {
        // Requests categories only while the stored success flag is false. The result arrives in
        // onSuccess.
        Boolean isGetSuccess = SpUtils.get("KEY_GET_GOOD_SUCCESS", false);
        if (!isGetSuccess) {
            goodClassPresenter = new GoodClassPresenter(goodClassTag, this);
            goodClassPresenter.request();
        }
    }

    @RxSubscribe(code = 70, observeOnThread = EventThread.MAIN)
    public void storage_permission(String permission) {
        // "1" is treated as granted. Storage is requested first, and only after it is granted is
        // the camera requested under code 73.
        if ("1".equals(permission)) {
            PermissionUtils.request(getActivity(), 73, Manifest.permission.CAMERA);
        } else {
            // Code 71 with data "2" matches writeFaile below, which opens the app settings when it
            // receives "2".
            showPermissionDialog(71, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }

    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void writeFaile(String msg) {
        // Only the "2" payload set by showPermissionDialog opens settings; any other message does
        // nothing.
        if (TextUtils.equals("2", msg)) {
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 72, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String msg) {
        // Same handling as writeFaile, for the camera dialog shown under code 72.
        if (TextUtils.equals("2", msg)) {
            IntentUtils.openAppSettings(getActivity());
        }
    }

    @RxSubscribe(code = 73, observeOnThread = EventThread.MAIN)
    public void camera_permission(String status) {
        if ("1".equals(status)) {
            // Remembered so that later taps in onClick open PhotoActivity directly, without asking
            // again.
            hasCameraPermission = true;
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch",true);
            intent.putExtra("rxBusCode",69);
            startActivity(intent);
        } else {
            showPermissionDialog(72, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }
    @RxSubscribe(code = 69, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> selectedImages) {
        // Shown before compression starts and dismissed in both the failure and success callbacks.
        showLoadingDialog(R.string.search_img_loading_hint, false);
        ArrayList<TImage> tImages = TUtils.getTImagesWithImages(selectedImages, TImage.FromType.OTHER);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // Uses the longer screen side as the pixel cap. For a 1080x2340 screen, pixelW is 2340.
        int pixelW = width >= height ? width : height;
        // Caps the output at 200 * 1024 = 204800 by size and at pixelW by pixels.
        // enableReserveRaw(true) keeps the original file.
        CompressConfig config = (new CompressConfig.Builder()).setMaxSize(200 * 1024).setMaxPixel(pixelW).enableReserveRaw(true).create();

        CompressImageImpl.of(getActivity(), config, tImages, new CompressImage.CompressListener() {
            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                dismissLoadingDialog();
                ToastUtils.show("图片有误，请重新选择");
            }

            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                dismissLoadingDialog();
                // Reads index 0 of the outer tImages list, since PhotoActivity was asked for one
                // image. If compression left no compressed path, the original file is encoded
                // instead.
                if (TextUtils.isEmpty(tImages.get(0).getCompressPath())) {
                    imagePath = IntentUtils.encodeImage(tImages.get(0).getOriginalPath());
                } else {
                    imagePath = IntentUtils.encodeImage(tImages.get(0).getCompressPath());
                }
                (new SearchImgDialog(getActivity(), false, "", imagePath)).showDialog();
            }
        }).compress();
    }

    /**
     * 显示权限不通过对话框
     */
    public void showPermissionDialog(int code, String content, String cancel, String confirm, Object data, boolean isCancelAble) {
        // If a dialog is already showing, the new request is dropped rather than queued.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), code, content, cancel, confirm, isCancelAble);
            confirmDialog.setData(data);
            confirmDialog.show();
        }
    }

    /**
     * 显示加载对话框
     *
     * @param isCancelAble 对话框是否可以取消
     */
    public void showLoadingDialog(int resId, boolean isCancelAble) {
        // Once the fragment is detached, getActivity cannot supply a context for the dialog, so
        // the call returns without doing anything.
        if (!isAdded()) {
            return;
        }
        // resId is used only when the dialog is created; while an earlier dialog still exists, a
        // different resId has no effect.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(), resId, isCancelAble);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            // Any error from dismiss is swallowed, and in that case the reference is not cleared.
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable ignored) {
            }
        }
    }

    @RxSubscribe(code = 84, observeOnThread = EventThread.MAIN)
    public void selectTab(int position) {
        // Moves the pager, scrolls the tab indicator and restyles the titles, the same steps as a
        // swipe in onPageSelected.
        viewPager.setCurrentItem(position);
        tabLayout.setScrollPosition(position, 0f, false);
        highlightTab(position);
    }

}
