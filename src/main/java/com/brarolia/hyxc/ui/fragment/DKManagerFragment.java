/*
 * Shows an account management screen: a header with the current user's nickname, account id,
 * expiry time, avatar and badge, a banner or icon reflecting the guarantee status, and a rights
 * row driven by a shop setting fetched through ShopSettingShowPresenter. initData registers the
 * fragment on RxBus, starts the shop-setting request and fills the header from the user cached in
 * AMTApplication; onSuccess later decides the rights row from that result. Taps on ten bound views
 * route through onClick to other activities, passing the last fetched sellName or marketName where
 * a settings screen needs it. Bus events 188, 190, 191 and 192 refresh the guarantee display,
 * re-fetch the shop setting, show a dialog, or reload name and avatar, and the registration ends
 * in onDestroy.
 */
package com.brarolia.hyxc.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.ShopSettingBean;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.ShopSettingShowPresenter;
import com.brarolia.hyxc.presenter.IndexImagePresenter;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.AccountSettingActivity;
import com.brarolia.hyxc.ui.activity.ChangeAccountActivity2;
import com.brarolia.hyxc.ui.activity.ChoiceShopSettingActivity;
import com.brarolia.hyxc.ui.activity.DkDetailActivity;
import com.brarolia.hyxc.ui.activity.EditUserInfoDkActivity;
import com.brarolia.hyxc.ui.activity.HelpActivity;
import com.brarolia.hyxc.ui.activity.OpenSupportDKActivity;
import com.brarolia.hyxc.ui.base.BaseFragment;
import com.brarolia.hyxc.ui.dialog.CustomDialog;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;

public class DKManagerFragment extends BaseFragment {
    LinearLayout headContainer;
    TextView changeAccountText;
    ImageView headImage, vipIcon;
    TextView nameText, accountText, timeText, helpText;
    RelativeLayout dkLayout, supportLayout;
    TextView openSupportText;
    LinearLayout rightsLayout;
    ImageView dbIcon,otherIcon;
    TextView dbjText, scText, shText, seeShopText, editProfileText, accountSettingText;
    ShimmerFrameLayout shimmerLayout;
    /**
     * Last dialog built by showDialog, kept so that a second request arriving while it is still
     * showing is dropped instead of stacking another dialog.
     */
    private ConfirmDialog commonDialog;
    /**
     * Snapshot of the application's user, reloaded by initData, checkUserInfo and the bus
     * handlers; onSuccess reads it, so the rights row is only updated once this has been set to a
     * non-null user.
     */
    UserInfo userInfo;
    ShopSettingShowPresenter shopSettingShowPresenter;
    /**
     * Used both to build the shop-setting presenter and to recognise its result in onSuccess, so
     * the two must stay the same string.
     */
    String shopSettingPresenterTag = "DkShopSetingShowPresenter";
    /**
     * Values from the most recent shop-setting result, forwarded to ChoiceShopSettingActivity;
     * both stay null until the first onSuccess for shopSettingPresenterTag.
     */
    private String sellName,marketName;

    private boolean checkUserInfo() {
        // Reloads the cached user from the application so each guarded click works with the
        // current account.
        userInfo = AMTApplication.getUserInfo();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dk_manager;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headContainer = view.findViewById(R.id.head_container_ll);
        changeAccountText = view.findViewById(R.id.change_account_tv);
        headImage = view.findViewById(R.id.head_iv);
        vipIcon = view.findViewById(R.id.vip_icon);
        nameText = view.findViewById(R.id.name_tv);
        timeText = view.findViewById(R.id.time_tv);
        helpText = view.findViewById(R.id.help_tv);
        dkLayout = view.findViewById(R.id.dk_rl);
        accountText = view.findViewById(R.id.account_tv);
        ViewStyleUtils.setRoundBackground(headContainer, 0, 0, 6, R.color.color_ffffff);
        supportLayout = view.findViewById(R.id.support_rl);
        openSupportText = view.findViewById(R.id.open_support);
        ViewStyleUtils.setRoundBackground(supportLayout, 0, 0, 6, R.color.color_ffecee);
        rightsLayout = view.findViewById(R.id.quanyi_ll);
        dbIcon = view.findViewById(R.id.db_iv);
        otherIcon = view.findViewById(R.id.qt_iv);
        dbjText = view.findViewById(R.id.dbj_tv);
        scText = view.findViewById(R.id.sc_tv);
        shText = view.findViewById(R.id.sh_tv);
        seeShopText = view.findViewById(R.id.see_shop_tv);
        editProfileText = view.findViewById(R.id.edit_ziliao_tv);
        accountSettingText = view.findViewById(R.id.account_setting_tv);
        ViewStyleUtils.setRoundBackground(openSupportText, 0, 0, 23, R.color.color_f44c4c);

        // Configures a flat, left-to-right linear shimmer that sweeps for 2000 ms and restarts
        // from the beginning each cycle; it is started here, as soon as the view is built.
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        shimmerLayout.setTilt(0);
        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(0.9f);
        shimmerLayout.setDuration(2000);
        shimmerLayout.setDropoff(0.3f);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        shimmerLayout.startShimmerAnimation();
    }

    @Override
    public void initListener() {
        // Every bound view reports to this fragment's onClick(View, Object), which tells them
        // apart by view id.
        ClickUtils.bindClick(openSupportText, this);
        ClickUtils.bindClick(changeAccountText, this);
        ClickUtils.bindClick(dbjText, this);
        ClickUtils.bindClick(scText, this);
        ClickUtils.bindClick(shText, this);
        ClickUtils.bindClick(seeShopText, this);
        ClickUtils.bindClick(editProfileText, this);
        ClickUtils.bindClick(accountSettingText, this);
        ClickUtils.bindClick(helpText, this);
        ClickUtils.bindClick(dkLayout,this);
    }

    @Override
    public void initData() {
        // Balanced by the unregister in onDestroy; the @RxSubscribe methods below only receive
        // events while the fragment is registered.
        RxBus.getDefault().register(this);
        shopSettingShowPresenter = new ShopSettingShowPresenter(shopSettingPresenterTag, this);
        // The result is applied in onSuccess, which matches on shopSettingPresenterTag.
        shopSettingShowPresenter.requestData();

        userInfo = AMTApplication.getUserInfo();
        // With no cached user the header keeps its layout defaults, and onSuccess will also leave
        // the rights row untouched.
        if (userInfo == null) return;
        nameText.setText(userInfo.getDk_nickname());
        accountText.setText("账号: " + userInfo.getUserId());
        timeText.setText("到期时间: " + userInfo.getDk_end_time());
        ImageLoader.getInstance().loadRoundedImage(headImage, userInfo.getDk_head_img(), 0, 6);
        ImageLoader.getInstance().loadImage(vipIcon, userInfo.getDk_img_url(), 0);
        // Status "1" hides the open-support banner and shows the guarantee icon instead; any other
        // value, including null, does the opposite.
        if (TextUtils.equals(userInfo.getDk_guarantee_status(), "1")) {
            supportLayout.setVisibility(View.GONE);
            dbIcon.setVisibility(View.VISIBLE);
        } else {
            supportLayout.setVisibility(View.VISIBLE);
            dbIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (TextUtils.equals(tag, shopSettingPresenterTag)) {
            // The cast relies on this tag only ever carrying a ShopSettingBean.
            ShopSettingBean bean = (ShopSettingBean) data;
            sellName = bean.getContent();
            marketName = bean.getMarket_name();
            if (userInfo == null) return;
            // The row hides only when no after-sales text is set and the status is "0" or empty;
            // for example, sellName "" with status "1" shows the row but hides otherIcon, and
            // status "2" with empty sellName also shows the row.
            if(TextUtils.isEmpty(sellName) && (TextUtils.equals(userInfo.getDk_guarantee_status(),"0") || TextUtils.isEmpty(userInfo.getDk_guarantee_status()))){
                rightsLayout.setVisibility(View.GONE);
            }else{
                rightsLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(sellName)) {
                    otherIcon.setVisibility(View.GONE);
                }else{
                    otherIcon.setVisibility(View.VISIBLE);
                    // Three known after-sales texts pick an icon; any other non-empty text leaves
                    // otherIcon visible with whatever image it already had.
                    if (TextUtils.equals("7天无理由退换", sellName)){
                        otherIcon.setImageResource(R.mipmap.tian);
                    }else if (TextUtils.equals("支持换码", sellName)) {
                        otherIcon.setImageResource(R.mipmap.huanma);
                    } else if (TextUtils.equals("支持换款", sellName)) {
                        otherIcon.setImageResource(R.mipmap.huankuan);
                    }
                }
            }
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {


    }


    @Override
    public void onClick(View view, Object obj) {
        int id = view.getId();
        // Tapping the header block and the see-shop link both open the same detail screen for the
        // current user id.
        if (id == R.id.see_shop_tv || id == R.id.dk_rl) {
            if (checkUserInfo()) {
                Intent intent = new Intent(getActivity(), DkDetailActivity.class);
                // Reads the user straight from the application rather than the userInfo field.
                intent.putExtra("userId", AMTApplication.getUserInfo().getUserId());
                startActivity(intent);
            }else{
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        }else if (id == R.id.account_setting_tv) {//账号设置
            IntentUtils.startActivity(getActivity(), AccountSettingActivity.class, false);
        } else if (id == R.id.open_support) {
            if (checkUserInfo()) {
                IntentUtils.startActivity(getActivity(), OpenSupportDKActivity.class, false);
            }else{
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        } else if (id == R.id.change_account_tv) {//切换账号
            Intent intent = new Intent(getActivity(), ChangeAccountActivity2.class);
            // ChangeAccountActivity2 is opened with type 2 from this screen.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.sh_tv) {//售后服务设置
            if (checkUserInfo()) {
                Intent intent = new Intent(getActivity(), ChoiceShopSettingActivity.class);
                // Type 0 selects after-sales editing and 1 selects market name. The current value
                // is the one from the last onSuccess, so it is null until the first result arrives.
                intent.putExtra("type", 0);
                intent.putExtra("sellName", sellName);
                intent.putExtra("isDk", true);
                startActivity(intent);
            } else {
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }

        } else if (id == R.id.sc_tv) {//市场名称设置
            if (checkUserInfo()) {
                Intent intent = new Intent(getActivity(), ChoiceShopSettingActivity.class);
                intent.putExtra("type", 1);
                // Like sellName, this is the value from the last shop-setting result and is null
                // before it arrives.
                intent.putExtra("marketName", marketName);
                intent.putExtra("isDk", true);
                startActivity(intent);
            } else {
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        } else if (id == R.id.dbj_tv) {//担保金设置
            if (checkUserInfo()) {
                IntentUtils.startActivity(getActivity(), OpenSupportDKActivity.class, false);
            } else {
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        } else if (id == R.id.edit_ziliao_tv) {//编辑资料
            if (checkUserInfo()) {
                startActivity(new Intent(getActivity(), EditUserInfoDkActivity.class));
            } else {
                showDialog(191, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        } else if (id == R.id.help_tv) {//帮助
            if (checkUserInfo()) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                // HelpActivity is opened with type 3 from this screen.
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                showDialog(144, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2");
            }
        }

    }

    public void showDialog(int dialogType, String title, String cancel, String confirm, Object object) {
        // A new ConfirmDialog is built only when none exists yet or the previous one has closed,
        // so rapid repeated taps show at most one dialog.
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new ConfirmDialog(getActivity(), dialogType, title, cancel, confirm, true);
            commonDialog.setData(object);
            commonDialog.setGravity(0);
            commonDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching this fragment and its views once it is
        // destroyed.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes view visibility; repeats initData's guarantee
     * toggle using the freshly reloaded user.
     */
    @RxSubscribe(code = 188, observeOnThread = EventThread.MAIN)
    public void paySuc(String str) {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.equals(userInfo.getDk_guarantee_status(), "1")) {
            supportLayout.setVisibility(View.GONE);
            dbIcon.setVisibility(View.VISIBLE);
        } else {
            supportLayout.setVisibility(View.VISIBLE);
            dbIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the nickname and avatar from the reloaded user; account id, expiry time and
     * guarantee display are left as they were.
     */
    @RxSubscribe(code = 192, observeOnThread = EventThread.MAIN)
    public void refresh(String data) {
        userInfo = AMTApplication.getUserInfo();
        nameText.setText(userInfo.getDk_nickname());
        ImageLoader.getInstance().loadAvatar(headImage, userInfo.getDk_head_img(),0);
    }

    @RxSubscribe(code = 190, observeOnThread = EventThread.MAIN)
    public void refreshDate(String data) {
        // Replaces the presenter with a new one under the same tag, so the fresh result goes
        // through onSuccess and reapplies the rights row and the cached sellName and marketName.
        shopSettingShowPresenter = new ShopSettingShowPresenter(shopSettingPresenterTag, this);
        shopSettingShowPresenter.requestData();
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Created lazily on the first event with code 191 and reused for later ones.
     */
    private IndexImagePresenter indexImgPresenter;
    private String indexImgPresenterTag = "IndexImgPresenter";

    /**
     * Each event triggers a new IndexImagePresenter request and opens a fresh CustomDialog with
     * type 0.
     */
    @RxSubscribe(code = 191, observeOnThread = EventThread.MAIN)
    public void noVip(String data) {
        if (indexImgPresenter == null)
            indexImgPresenter = new IndexImagePresenter(indexImgPresenterTag, this);
        indexImgPresenter.request();
        CustomDialog customDialog = new CustomDialog(getActivity(), 0);
        customDialog.showDialog();
    }
}
