/*
 * Shows a merchant's shop dashboard: profile header, upload counts, the guarantee and after-sales
 * badges, and one status hint bar. Each screen section opens a separate activity. Data comes from
 * four presenters, which all report back through onSuccess, and the tag string passed to onSuccess
 * decides which views are updated. RxBus events, registered in initData and unregistered in
 * onDestroy, re-run individual requests when other screens change the data. Nearly every entry
 * point first checks the VIP flag from the application's cached UserInfo, and shows a confirm
 * dialog instead of navigating when that flag is zero.
 */
package com.brarolia.hyxc.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.MessageBean;
import com.brarolia.hyxc.bean.ShopManagerBean;
import com.brarolia.hyxc.bean.ShopSettingBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.ShopSettingPresenter;
import com.brarolia.hyxc.presenter.IndexImagePresenter;
import com.brarolia.hyxc.presenter.MessagePresenter;
import com.brarolia.hyxc.presenter.ShopManagementPresenter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.AccountSettingActivity;
import com.brarolia.hyxc.ui.activity.AddBrandActivity;
import com.brarolia.hyxc.ui.activity.ChangeAccountActivity2;
import com.brarolia.hyxc.ui.activity.ChoiceShopSettingActivity;
import com.brarolia.hyxc.ui.activity.ChooseZhuTiActivity;
import com.brarolia.hyxc.ui.activity.ChooseZiZhiActivity;
import com.brarolia.hyxc.ui.activity.CompanyAuthActivity;
import com.brarolia.hyxc.ui.activity.EditUserInfoShopActivity;
import com.brarolia.hyxc.ui.activity.FenLeiManagerActivity;
import com.brarolia.hyxc.ui.activity.HelpActivity;
import com.brarolia.hyxc.ui.activity.MyPictureActivity;
import com.brarolia.hyxc.ui.activity.OpenSupportActivity;
import com.brarolia.hyxc.ui.activity.PersonalAuthActivity;
import com.brarolia.hyxc.ui.activity.PictureManagerActivity;
import com.brarolia.hyxc.ui.activity.PublishNumActivity;
import com.brarolia.hyxc.ui.activity.RefreshNumActivity;
import com.brarolia.hyxc.ui.activity.ReleaseActivity;
import com.brarolia.hyxc.ui.activity.UserDetailActivity;
import com.brarolia.hyxc.ui.activity.WSCopyActivity;
import com.brarolia.hyxc.ui.base.BaseFragment;
import com.brarolia.hyxc.ui.dialog.CustomDialog;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;

/**
 * The fragment is its own click handler and presenter callback. ClickUtils routes taps into
 * onClick(View, Object), and the presenters deliver results to onSuccess.
 */
public class ShopManagerFragment extends BaseFragment {
    TextView changeAccountTv;
    ImageView rukouIv;
    ImageView headIv;
    ImageView vipIcon;
    TextView nameTv;
    TextView accountTv;
    TextView timeTv;
    ImageView publishIv;
    RelativeLayout num1Layout;
    RelativeLayout num2Layout;
    RelativeLayout num3Layout;
    TextView num1Tv;
    TextView num2Tv;
    TextView num3Tv;
    RelativeLayout picturlLayout;
    LinearLayout headContainerLayout;
    TextView pictureTitleTv;
    TextView classManagerTv;
    TextView pictureManagerTv;
    TextView moveTv;
    RelativeLayout shopLayout;
    RelativeLayout guaranteeLayout;
    TextView openSupportTv;
    LinearLayout quanyiLayout;
    ImageView dbIv;
    ImageView qtIv;
    TextView dbjTv;
    TextView scTv;
    TextView shTv;
    TextView helpTv;
    TextView seeShopTv;
    TextView editZiliaoTv;
    TextView accountSettingTv;
    TextView publishNumTv;
    TextView refreshNumTv;
    ShimmerFrameLayout shimmerLayout;
    ImageView authIv;
    TextView zhutiTv;
    TextView zizhiTv;
    RelativeLayout hintLayout;
    TextView hintTv;
    ImageView hintRightIv;

    /**
     * Each presenter is built with its tag, and onSuccess compares the incoming tag against these
     * fields to pick a branch. The tag values only need to differ from one another; their text is
     * never shown.
     */
    ShopManagementPresenter shopManagementPresenter;
    String shopManagementTag = "ShopManagementShowPresenter";
    /**
     * Cached copy of AMTApplication.getUserInfo(). It is reassigned by isVip, refresh and paySuc,
     * so later reads see the latest profile. The shop-setting branch of onSuccess also reads its
     * guarantee status.
     */
    UserInfo userInfo;

    MessagePresenter messagePresenter;
    String messageTag = "MessagePresenter";

    ShopSettingPresenter shopSettingPresenter;
    String shopSettingTag = "ShopSetingShowPresenter";
    /**
     * Both values are filled only by the shop-setting response and passed as extras to
     * ChoiceShopSettingActivity. They stay null until that response arrives.
     */
    private String shopSettingContent;
    private String marketName;
    /**
     * Kept so showVipDialog can tell whether a dialog is already on screen and avoid stacking a
     * second one.
     */
    private ConfirmDialog commonDialog;
    /**
     * Created lazily on the first code 144 event and reused after that.
     */
    private IndexImagePresenter indexImgPresenter;
    private String indexImgTag = "IndexImgPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_manager;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headContainerLayout = view.findViewById(R.id.head_container_ll);
        changeAccountTv = view.findViewById(R.id.change_account_tv);
        rukouIv = view.findViewById(R.id.rukou_iv);
        headIv = view.findViewById(R.id.head_iv);
        vipIcon = view.findViewById(R.id.vip_icon);
        nameTv = view.findViewById(R.id.name_tv);
        accountTv = view.findViewById(R.id.account_tv);
        timeTv = view.findViewById(R.id.time_tv);
        publishIv = view.findViewById(R.id.publish_iv);
        num1Layout = view.findViewById(R.id.num1_rl);
        num2Layout = view.findViewById(R.id.num2_rl);
        num3Layout = view.findViewById(R.id.num3_rl);
        num1Tv = view.findViewById(R.id.num1_tv);
        num2Tv = view.findViewById(R.id.num2_tv);
        num3Tv = view.findViewById(R.id.num3_tv);
        picturlLayout = view.findViewById(R.id.picturl_rl);
        moveTv = view.findViewById(R.id.move_tv);
        shopLayout = view.findViewById(R.id.shop_rl);
        authIv = view.findViewById(R.id.auth_iv);
        publishNumTv = view.findViewById(R.id.publish_num);
        refreshNumTv = view.findViewById(R.id.refresh_num);
        // Rounded white backgrounds with radius 6 for the picture card and header card. The
        // guarantee card and the open-support button get their own colours and radii below.
        ViewStyleUtils.setRoundBackground(picturlLayout, 0, 0, 6, R.color.color_ffffff);
        ViewStyleUtils.setRoundBackground(headContainerLayout, 0, 0, 6, R.color.color_ffffff);
        pictureTitleTv = view.findViewById(R.id.picture_title);
        classManagerTv = view.findViewById(R.id.class_manager);
        pictureManagerTv = view.findViewById(R.id.picture_manager);
        guaranteeLayout = view.findViewById(R.id.support_rl);
        openSupportTv = view.findViewById(R.id.open_support);
        ViewStyleUtils.setRoundBackground(guaranteeLayout, 0, 0, 6, R.color.color_ffecee);
        quanyiLayout = view.findViewById(R.id.quanyi_ll);
        dbIv = view.findViewById(R.id.db_iv);
        qtIv = view.findViewById(R.id.qt_iv);
        dbjTv = view.findViewById(R.id.dbj_tv);
        scTv = view.findViewById(R.id.sc_tv);
        shTv = view.findViewById(R.id.sh_tv);
        helpTv = view.findViewById(R.id.help_tv);
        seeShopTv = view.findViewById(R.id.see_shop_tv);
        editZiliaoTv = view.findViewById(R.id.edit_ziliao_tv);
        accountSettingTv = view.findViewById(R.id.account_setting_tv);
        zhutiTv = view.findViewById(R.id.zhuti_tv);
        zizhiTv = view.findViewById(R.id.zizhi_tv);
        hintLayout = view.findViewById(R.id.hint_rl);
        hintTv = view.findViewById(R.id.hint_tv);
        hintRightIv = view.findViewById(R.id.hint_right_iv);
        ViewStyleUtils.setRoundBackground(openSupportTv, 0, 0, 23, R.color.color_f44c4c);

        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        // Zero tilt, a 0° angle and a linear mask give a horizontal sweep at base alpha 0.9. The
        // 2000 ms cycle restarts from the start each time instead of reversing.
        shimmerLayout.setTilt(0f);
        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(0.9f);
        shimmerLayout.setDuration(2000);
        shimmerLayout.setDropoff(0.3f);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerLayout.startShimmerAnimation();

        // Scales only the Y axis, from 0 to 1, pivoting at the view's bottom-right corner, so the
        // entry image grows upward from its bottom edge over 800 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnim.setDuration(800l);
        // Alpha 1 to 1 causes no visible change. The 10-second animation serves purely as a timer,
        // and its end callback hides the image.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 1);
        alphaAnim.setDuration(10 * 1000l);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the scale animation finishes and chains the hold timer onto the same
                // view. The two animations therefore run strictly one after the other: 0.8 s of
                // growth, then 10 s of hold.
                scaleAnim.cancel();
                //停留10秒后隐藏
                rukouIv.startAnimation(alphaAnim);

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
                alphaAnim.cancel();
                // Once hidden with GONE, the entry image is never shown again by this fragment,
                // because nothing here restores its visibility.
                rukouIv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rukouIv.startAnimation(scaleAnim);
    }

    @Override
    protected void initData() {
        // Registered before the requests so that the @RxSubscribe methods below can receive events
        // for as long as the fragment lives. onDestroy undoes this.
        RxBus.getDefault().register(this);
        shopSettingPresenter = new ShopSettingPresenter(shopSettingTag, this);
        // Shop-setting and statistics requests start here. Their results arrive in onSuccess under
        // shopSettingTag and shopManagementTag.
        shopSettingPresenter.request();
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag, this);
        shopManagementPresenter.request();

        userInfo = AMTApplication.getUserInfo();

        nameTv.setText(userInfo.getMerchant_nickname());
        accountTv.setText("账号: " + userInfo.getUserId());
        timeTv.setText("到期时间: " + userInfo.getEnd_time());

        ImageLoader.getInstance().loadAvatar(headIv, userInfo.getMerchant_head_img(), 0);
        ImageLoader.getInstance().loadImage(vipIcon, userInfo.getImg_url(), 0);

        // Guarantee status "1" swaps the guarantee card for the small guarantee icon. Any other
        // value, including null, shows the card. paySuc repeats this same check after a payment
        // event.
        if (TextUtils.equals(userInfo.getGuarantee_status(), "1")) {
            guaranteeLayout.setVisibility(View.GONE);
            dbIv.setVisibility(View.VISIBLE);
        } else {
            guaranteeLayout.setVisibility(View.VISIBLE);
            dbIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // Every listed view is routed into onClick(View, Object). hintLayout is also bound here,
        // but onSuccess may later give it its own OnClickListener.
        ClickUtils.bindClick(pictureTitleTv, this);
        ClickUtils.bindClick(classManagerTv, this);
        ClickUtils.bindClick(pictureManagerTv, this);
        ClickUtils.bindClick(publishIv, this);
        ClickUtils.bindClick(moveTv, this);
        ClickUtils.bindClick(openSupportTv, this);
        ClickUtils.bindClick(changeAccountTv, this);

        ClickUtils.bindClick(dbjTv, this);
        ClickUtils.bindClick(scTv, this);
        ClickUtils.bindClick(shTv, this);
        ClickUtils.bindClick(seeShopTv, this);
        ClickUtils.bindClick(editZiliaoTv, this);
        ClickUtils.bindClick(accountSettingTv, this);
        ClickUtils.bindClick(publishNumTv, this);
        ClickUtils.bindClick(refreshNumTv, this);

        ClickUtils.bindClick(num1Layout, this);
        ClickUtils.bindClick(num2Layout, this);
        ClickUtils.bindClick(num3Layout, this);
        ClickUtils.bindClick(helpTv, this);
        ClickUtils.bindClick(shopLayout, this);
        ClickUtils.bindClick(zhutiTv, this);
        ClickUtils.bindClick(zizhiTv, this);
        ClickUtils.bindClick(hintLayout, this);
    }

    /**
     * Code 109 re-requests shop settings with a fresh presenter, which refreshes the badge and the
     * cached content and market name.
     */
    @RxSubscribe(code = 109, observeOnThread = EventThread.MAIN)
    public void refreshDate(String str) {
        shopSettingPresenter = new ShopSettingPresenter(shopSettingTag, this);
        shopSettingPresenter.request();
    }

    /**
     * Code 30 and code 133 (save, below) both reload the today, yesterday and total counts.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String str) {
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag, this);
        shopManagementPresenter.request();
    }

    /**
     * Code 160 re-reads the cached user and updates only the nickname and avatar. Account, expiry
     * time and VIP icon keep their old text.
     */
    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refresh(String str) {
        userInfo = AMTApplication.getUserInfo();
        nameTv.setText(userInfo.getMerchant_nickname());
        ImageLoader.getInstance().loadAvatar(headIv, userInfo.getMerchant_head_img(), 0);
    }

    /**
     * Code 144 requests the index image and opens a CustomDialog. 144 is also the type number that
     * showVipDialog hands to ConfirmDialog.
     */
    @RxSubscribe(code = 144, observeOnThread = EventThread.MAIN)
    public void noVip(String str) {
        if (indexImgPresenter == null) {
            indexImgPresenter = new IndexImagePresenter(indexImgTag, this);
        }
        indexImgPresenter.request();
        CustomDialog customDialog = new CustomDialog(getActivity(), 0);
        customDialog.showDialog();
    }

    /**
     * Code 152 re-reads the user and re-applies the guarantee card/icon switch from initData.
     * quanyiLayout is not recomputed until the next shop-setting response.
     */
    @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
    public void paySuc(String str) {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.equals(userInfo.getGuarantee_status(), "1")) {
            guaranteeLayout.setVisibility(View.GONE);
            dbIv.setVisibility(View.VISIBLE);
        } else {
            guaranteeLayout.setVisibility(View.VISIBLE);
            dbIv.setVisibility(View.GONE);
        }
    }

    @RxSubscribe(code = 133, observeOnThread = EventThread.MAIN)
    public void save(String str) {
        shopManagementPresenter = new ShopManagementPresenter(shopManagementTag, this);
        shopManagementPresenter.request();
    }

    /**
     * Re-reads the application's UserInfo on every call, so a status change made elsewhere takes
     * effect on the next tap. Any non-zero is_vip value counts as VIP.
     */
    private boolean isVip() {
        userInfo = AMTApplication.getUserInfo();
        return userInfo.getIs_vip() != 0;
    }

    @Override
    public void onClick(View view, Object data) {
        // All branches except account_setting_tv and change_account_tv are gated by isVip. A
        // non-VIP tap shows the same dialog and returns before any activity starts.
        switch (view.getId()) {
            case R.id.move_tv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), WSCopyActivity.class, false);
                break;
            case R.id.account_setting_tv:
                IntentUtils.startActivity(getActivity(), AccountSettingActivity.class, false);
                break;
            //头像、昵称、账号
            case R.id.see_shop_tv:
            // Both the "see shop" text and the whole shop row open the merchant's own detail page.
            // The user id is read fresh from the application.
            case R.id.shop_rl:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), UserDetailActivity.class);
                intent1.putExtra("userId", AMTApplication.getUserInfo().getUserId());
                startActivity(intent1);
                break;
            case R.id.publish_iv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                startActivity(new Intent(getActivity(), ReleaseActivity.class));
                break;
            //我的图片
            case R.id.picture_title:
            // The title and the three count cells all lead to the same picture list.
            case R.id.num1_rl:
            case R.id.num2_rl:
            case R.id.num3_rl:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), MyPictureActivity.class, false);
                break;
            case R.id.class_manager://分类管理
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), FenLeiManagerActivity.class, false);
                break;
            case R.id.picture_manager://图片管理
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), PictureManagerActivity.class, false);
                break;
            case R.id.open_support:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), OpenSupportActivity.class, false);
                break;
            case R.id.change_account_tv://切换账号
                // Opened with type 1. The VIP check is skipped so that a non-VIP user can still
                // switch to another account.
                Intent intent = new Intent(getActivity(), ChangeAccountActivity2.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.sh_tv://售后
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                // Type 0 selects the after-sales choice. The current selection is passed along and
                // is null if the shop-setting response hasn't arrived yet. The service hint in
                // onSuccess opens the same screen with the same extras.
                Intent afterSalesIntent = new Intent(getActivity(), ChoiceShopSettingActivity.class);
                afterSalesIntent.putExtra("type", 0);
                afterSalesIntent.putExtra("sellName", shopSettingContent);
                startActivity(afterSalesIntent);
                break;
            case R.id.sc_tv://市场
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                // Type 1 selects the market choice, prefilled with the cached market name.
                Intent marketIntent = new Intent(getActivity(), ChoiceShopSettingActivity.class);
                marketIntent.putExtra("type", 1);
                marketIntent.putExtra("marketName", marketName);
                startActivity(marketIntent);
                break;
            case R.id.dbj_tv://担保金
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                // Shares its target with open_support and with the guarantee hint, so there are
                // three routes to the same payment screen.
                IntentUtils.startActivity(getActivity(), OpenSupportActivity.class, false);
                break;
            case R.id.edit_ziliao_tv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                startActivity(new Intent(getActivity(), EditUserInfoShopActivity.class));
                break;
            case R.id.publish_num:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), PublishNumActivity.class, false);
                break;
            case R.id.refresh_num:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                IntentUtils.startActivity(getActivity(), RefreshNumActivity.class, false);
                break;
            case R.id.help_tv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                // Help is opened with type 2.
                helpIntent.putExtra("type", 2);
                startActivity(helpIntent);
                break;
            case R.id.zhuti_tv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                startActivity(new Intent(getActivity(), ChooseZhuTiActivity.class));
                break;
            case R.id.zizhi_tv:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                startActivity(new Intent(getActivity(), ChooseZiZhiActivity.class));
                break;
            // This case only applies the VIP gate and opens nothing. Navigation for the hint uses
            // the listeners set in onSuccess.
            case R.id.hint_rl:
                if (!isVip()) {
                    showVipDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
                    return;
                }
                break;
        }
    }

    /**
     * A new ConfirmDialog is built only when none exists or the previous one has been dismissed.
     * Repeated taps while it is showing are ignored, so the first call's arguments stay in effect.
     * Gravity 0 and the trailing true are passed through unchanged.
     */
    public void showVipDialog(int type, String content, String cancelText, String confirmText, Object data) {
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new ConfirmDialog(getActivity(), type, content, cancelText, confirmText, true);
            commonDialog.setData(data);
            commonDialog.setGravity(0);
            commonDialog.show();
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Errors from any presenter leave the current views and cached fields as they were, so the
     * screen keeps showing the last successful data.
     */
    @Override
    public void onError(String tag, String code, String msg) {
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Dispatches on the tag supplied by whichever presenter finished. A tag matching none of
        // the three branches, such as the index-image tag, is ignored.
        if (TextUtils.equals(tag, shopSettingTag)) {
            ShopSettingBean bean = (ShopSettingBean) data;
            shopSettingContent = bean.getContent();
            marketName = bean.getMarket_name();
            // The rights strip is hidden only when there is no after-sales content and the
            // guarantee status is "0" or empty. For example, content "" with status "1" keeps the
            // strip visible with qtIv gone, while content "" with status null hides it.
            if ((TextUtils.isEmpty(shopSettingContent) && (TextUtils.equals(userInfo.getGuarantee_status(), "0") || TextUtils.isEmpty(userInfo.getGuarantee_status())))) {
                quanyiLayout.setVisibility(View.GONE);
            } else {
                quanyiLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(shopSettingContent)) {
                    qtIv.setVisibility(View.GONE);
                } else {
                    qtIv.setVisibility(View.VISIBLE);
                    // Only these three exact strings change the badge image. Any other non-empty
                    // content shows qtIv with whatever image it already had.
                    if (TextUtils.equals("7天无理由退换", shopSettingContent)) {
                        qtIv.setImageResource(R.mipmap.tian);
                    } else if (TextUtils.equals("支持换码", shopSettingContent)) {
                        qtIv.setImageResource(R.mipmap.huanma);
                    } else if (TextUtils.equals("支持换款", shopSettingContent)) {
                        qtIv.setImageResource(R.mipmap.huankuan);
                    }
                }
            }
        } else if (TextUtils.equals(tag, shopManagementTag)) {
            ShopManagerBean bean = (ShopManagerBean) data;

            // Concatenating with "" makes a String, so setText takes it as text rather than as a
            // resource id.
            num1Tv.setText(bean.getToday_count() + "");
            num2Tv.setText(bean.getYesterday_count() + "");
            num3Tv.setText(bean.getTotal_count() + "");

        } else if (TextUtils.equals(tag, messageTag)) {
            MessageBean messageBean = (MessageBean) data;
            // The auth icon appears only for subject_auth 2, the approved state in the legend
            // further down.
            if (messageBean.getSubject_auth() == 2) {
                authIv.setVisibility(View.VISIBLE);
            } else {
                authIv.setVisibility(View.GONE);
            }

            // This is a priority chain, and only the first matching reminder is shown. The order
            // is: profile, guarantee, service, subject reminder, qualification reminder, then
            // subject pending or rejected, then qualification pending or rejected. For example,
            // remind_guarantee 1 together with remind_service 1 shows only the guarantee hint.
            if (messageBean.getRemind_data_edit() == 1) {
                // Every branch re-sets text, colour, background, icons and listener because the
                // same hint bar is reused across onResume refreshes. A value left unset would
                // carry over from the previous state.
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("温馨提醒：店铺资料未填写，请尽快完善！");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_ff5500));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_ffefe6);
                hintRightIv.setImageResource(R.mipmap.au_no_sp_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no_sp, 0, 0, 0);
                // Replacing the listener on each response makes the bar's tap always match the
                // message currently shown.
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), EditUserInfoShopActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (messageBean.getRemind_guarantee() == 1) {
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("温馨提醒：店铺担保金未缴纳，请尽快缴纳！");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_ff5500));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_ffefe6);
                hintRightIv.setImageResource(R.mipmap.au_no_sp_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no_sp, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.startActivity(getActivity(), OpenSupportActivity.class, false);
                    }
                });
            } else if (messageBean.getRemind_service() == 1) {
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("温馨提醒：售后服务未选择，请尽快完善！");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_ff5500));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_ffefe6);
                hintRightIv.setImageResource(R.mipmap.au_no_sp_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no_sp, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChoiceShopSettingActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("sellName", shopSettingContent);
                        startActivity(intent);
                    }
                });
            } else if (messageBean.getRemind_subject_auth() == 1) {
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("温馨提醒：店铺主体未认证，请尽快认证！");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_ff5500));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_ffefe6);
                hintRightIv.setImageResource(R.mipmap.au_no_sp_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no_sp, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChooseZhuTiActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (messageBean.getRemind_qualification_auth() == 1) {
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("温馨提醒：店铺资质未认证，请尽快认证！");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_ff5500));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_ffefe6);
                hintRightIv.setImageResource(R.mipmap.au_no_sp_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no_sp, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChooseZiZhiActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (messageBean.getSubject_auth() == 0) { //提交审核
                //0-审核中，1-审核不通过，2-审核通过
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("主体认证审核中");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_10aeff));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_def4ff);
                hintRightIv.setImageResource(R.mipmap.sp_wait_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sp_wait, 0, 0, 0);
                // The listener captures this response's messageBean. Type 1 opens personal
                // authentication, and any other type opens company authentication, both in
                // submitted mode.
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageBean.getType() == 1) {
                            Intent intent = new Intent(getActivity(), PersonalAuthActivity.class);
                            intent.putExtra("isSubmit", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), CompanyAuthActivity.class);
                            intent.putExtra("isSubmit", true);
                            startActivity(intent);
                        }
                    }
                });
            } else if (messageBean.getSubject_auth() == 1) {//审核不通过
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("主体认证审核不通过，请重新提交");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_df3b3b));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_fdeced);
                hintRightIv.setImageResource(R.mipmap.au_no_r);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageBean.getType() == 1) {
                            Intent intent = new Intent(getActivity(), PersonalAuthActivity.class);
                            intent.putExtra("isSubmit", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), CompanyAuthActivity.class);
                            intent.putExtra("isSubmit", true);
                            startActivity(intent);
                        }
                    }
                });
            } else if (messageBean.getQualification_auth() == 0) {
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("资质认证审核中");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_10aeff));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_def4ff);
                hintRightIv.setImageResource(R.mipmap.sp_wait_r);
                hintRightIv.setVisibility(View.VISIBLE);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sp_wait, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AddBrandActivity.class);
                        // Passes the brand-auth id from this response so the brand screen opens
                        // that submission. The rejected branch below does the same.
                        intent.putExtra("id", messageBean.getBrand_auth_id());
                        startActivity(intent);
                    }
                });
            } else if (messageBean.getQualification_auth() == 1) {//审核不通过
                hintLayout.setVisibility(View.VISIBLE);
                hintTv.setText("资质认证审核不通过，请重新提交");
                hintTv.setTextColor(IntentUtils.getColor(R.color.color_df3b3b));
                ViewStyleUtils.setRoundBackground(hintLayout, 0, 0, 6, R.color.color_fdeced);
                hintRightIv.setImageResource(R.mipmap.au_no_r);
                hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.au_no, 0, 0, 0);
                hintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AddBrandActivity.class);
                        intent.putExtra("id", messageBean.getBrand_auth_id());
                        startActivity(intent);
                    }
                });
            } else {
                // No reminder and no pending or rejected review, so the bar is removed from layout
                // entirely.
                hintLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh message request on every resume re-evaluates the auth icon and hint bar, for
        // example after returning from one of the profile or auth screens the bar links to.
        messagePresenter = new MessagePresenter(messageTag, this);
        messagePresenter.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initData so the bus stops delivering events to this fragment
        // once it is destroyed.
        RxBus.getDefault().unregister(this);
    }
}
