/*
 * Shows the signed-in user's profile header (avatar, nickname, account id, member badge) and a set
 * of entries that open other screens. initView finds the views and registers with RxBus,
 * initListener then binds clicks, and onDestroy unregisters. The header is filled from
 * AMTApplication.getUserInfo() when the fragment is first shown, when it is shown again while
 * needRefresh is set, and on RxBus events 14, 153 and 61. Event 14 redraws the whole header, 153
 * only the badge, and 61 only the avatar and name. The apply, support and shop clicks also create
 * an IndexImagePresenter on first use and send a request whose callbacks here are empty.
 */
package com.brarolia.hyxc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.IndexImagePresenter;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.ApplyGoodsActivity;
import com.brarolia.hyxc.ui.activity.CollectActivity;
import com.brarolia.hyxc.ui.activity.EditUserInfoUserActivity;
import com.brarolia.hyxc.ui.activity.SeeActivity;
import com.brarolia.hyxc.ui.activity.SettingActivity;
import com.brarolia.hyxc.ui.activity.ShopManagerActivity;
import com.brarolia.hyxc.ui.activity.VipCenterActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.CustomDialog;

/**
 * 我的
 */
public class MineFragment extends LazyFragment {
    RelativeLayout collectLayout;
    RelativeLayout seeLayout;
    ImageView headImage;
    RelativeLayout settingLayout;
    RelativeLayout vipLayout;
    RelativeLayout applyLayout;
    TextView nameText;
    RelativeLayout shopLayout;
    TextView editText;
    ImageView vipIcon;
    ImageView copyButton;
    TextView accountText;
    ImageView kefuIcon;
    LinearLayout llContainer;

    @Override
    public void onClick(View view, Object info) {
        switch (view.getId()) {
            case R.id.apply_rl:
                // The presenter is created on the first click that needs it and then reused; the
                // same check sits before each of the three request calls.
                if (presenter == null) {
                    presenter = new IndexImagePresenter(presenterTag, this);
                }
                presenter.request();
                IntentUtils.startActivity(getActivity(), ApplyGoodsActivity.class, false);
                break;
            case R.id.collect_rl:
                IntentUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.setting_rl:
                IntentUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.see_rl:
                IntentUtils.startActivity(getActivity(), SeeActivity.class, false);
                break;
            case R.id.mine_kefu:
                if (presenter == null) {
                    presenter = new IndexImagePresenter(presenterTag, this);
                }
                presenter.request();
                // A fresh dialog is built on every tap of the support icon.
                final CustomDialog customDialog = new CustomDialog(getActivity(), 0);
                customDialog.showDialog();
                break;
            case R.id.head_iv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.name_tv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.account_tv:
                // The toast shows before the copy runs. The user id is joined to an empty string
                // so ClipUtils gets a String.
                ToastUtils.show("商家ID已复制");
                UserInfo userInfoUser = AMTApplication.getUserInfo();
                ClipUtils.copy(getActivity(), "" + userInfoUser.getUserId());
                break;
            case R.id.edit_tv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.copy_tv:
                ToastUtils.show("商家ID已复制");
                UserInfo userInfoUser1 = AMTApplication.getUserInfo();
                ClipUtils.copy(getActivity(), "" + userInfoUser1.getUserId());
                break;
            case R.id.vip_rl:
                IntentUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.shop_rl:
                if (presenter == null) {
                    presenter = new IndexImagePresenter(presenterTag, this);
                }
                presenter.request();
                // The member flag is read from SpUtils with a default of 0. A stored nonzero value
                // opens shop management, while 0 or a missing key shows the dialog instead.
                int isVip = (int) SpUtils.get("KEY_IS_VIP", 0);
                if (isVip != 0) {
                    IntentUtils.startActivity(getActivity(), ShopManagerActivity.class, false);
                } else {
                    final CustomDialog customDialog1 = new CustomDialog(getActivity(), 0);
                    customDialog1.showDialog();
                }
                break;
        }
    }

    /**
     * Click listeners are attached here, not in initView, so the views ignore clicks until
     * initListener has run.
     */
    @Override
    protected void initListener() {
        ClickUtils.bindClick(collectLayout, this);
        ClickUtils.bindClick(seeLayout, this);
        ClickUtils.bindClick(settingLayout, this);
        ClickUtils.bindClick(applyLayout, this);
        ClickUtils.bindClick(vipLayout, this);
        ClickUtils.bindClick(shopLayout, this);
        ClickUtils.bindClick(headImage, this);
        ClickUtils.bindClick(nameText, this);
        ClickUtils.bindClick(accountText, this);
        ClickUtils.bindClick(copyButton, this);
        ClickUtils.bindClick(editText, this);
        ClickUtils.bindClick(kefuIcon, this);
        // Returning true consumes the long press, so no ordinary click follows it on release.
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IntentUtils.copyWithTip(getActivity(), AMTApplication.getUserInfo().getNickName(), "商家名称复制成功", v);
                return true;
            }
        });
        accountText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IntentUtils.copyWithTip(getActivity(), AMTApplication.getUserInfo().getUserId(), "商家ID已复制", v);
                return true;
            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        vipLayout = rootView.findViewById(R.id.vip_rl);
        seeLayout = rootView.findViewById(R.id.see_rl);
        collectLayout = rootView.findViewById(R.id.collect_rl);
        llContainer = rootView.findViewById(R.id.ll);
        copyButton = rootView.findViewById(R.id.copy_tv);
        headImage = rootView.findViewById(R.id.head_iv);
        vipIcon = rootView.findViewById(R.id.vip_icon);
        kefuIcon = rootView.findViewById(R.id.mine_kefu);
        nameText = rootView.findViewById(R.id.name_tv);
        accountText = rootView.findViewById(R.id.account_tv);
        applyLayout = rootView.findViewById(R.id.apply_rl);
        editText = rootView.findViewById(R.id.edit_tv);
        settingLayout = rootView.findViewById(R.id.setting_rl);
        shopLayout = rootView.findViewById(R.id.shop_rl);
        // Rounded white backgrounds for the edit label and the container, drawn by ViewStyleUtils.
        ViewStyleUtils.setRoundBackground(editText, 0.0F, 0, 2, R.color.color_ffffff);
        ViewStyleUtils.setRoundBackground(llContainer, 0.0F, 0, 6, R.color.color_ffffff);
        // The two banner backgrounds load images whose sources are read from SpUtils under these
        // keys.
        ImageLoader.getInstance().loadBackground(vipLayout, SpUtils.get("KEY_VIP_IMG", ""), R.color.color_ffffff);
        ImageLoader.getInstance().loadBackground(applyLayout, SpUtils.get("KEY_SUPPLY_IMG1", ""), R.color.color_ffffff);
    }

    /**
     * On login, the header is filled again from AMTApplication.getUserInfo(). It runs on the main thread
     * because it touches views.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        // The avatar is loaded only when the head image value is non-empty, so an empty value
        // leaves the current image in place.
        UserInfo userInfoUser = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfoUser.getHeadImg()))
            ImageLoader.getInstance().loadImage(headImage, userInfoUser.getHeadImg(), 0);
        nameText.setText(userInfoUser.getNickName());
        accountText.setText("账号: " + userInfoUser.getUserId());
        // The badge shows only when getIs_member() is exactly 1; any other value hides it.
        if (userInfoUser.getIs_member() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from RxBus so no more events reach this fragment once it is destroyed.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Runs the first time the page is shown and fills the whole header; visible records the
     * current visibility for the base class.
     */
    @Override
    protected void onFirstUserVisible() {
        visible = true;
        UserInfo userInfoUser = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfoUser.getHeadImg()))
            ImageLoader.getInstance().loadImage(headImage, userInfoUser.getHeadImg(), 0);
        nameText.setText(userInfoUser.getNickName());
        accountText.setText("账号: " + userInfoUser.getUserId());
        if (userInfoUser.getIs_member() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread after event 153 and updates only the member badge from the current
     * user info.
     */
    @RxSubscribe(code = 153, observeOnThread = EventThread.MAIN)
    public void paySuc(String msg) {
        UserInfo userInfoUser = AMTApplication.getUserInfo();
        if (userInfoUser.getIs_member() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserInvisible() {
        visible = false;
    }

    /**
     * Later showings redraw the header only while needRefresh is set. The flag is cleared first,
     * so one request leads to one redraw.
     */
    @Override
    protected void onUserVisible() {
        visible = true;
        if (needRefresh) {
            needRefresh = false;
            UserInfo userInfoUser = AMTApplication.getUserInfo();
            if (!TextUtils.isEmpty(userInfoUser.getHeadImg()))
                ImageLoader.getInstance().loadImage(headImage, userInfoUser.getHeadImg(), 0);
            nameText.setText(userInfoUser.getNickName());
            accountText.setText("账号: " + userInfoUser.getUserId());
            if (userInfoUser.getIs_member() == 1) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Event 61 redraws only the avatar and nickname. The account text and member badge stay as
     * they were.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String msg) {
        UserInfo userInfoUser = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfoUser.getHeadImg()))
            ImageLoader.getInstance().loadImage(headImage, userInfoUser.getHeadImg(), 0);
        nameText.setText(userInfoUser.getNickName());
    }

    @Override
    protected void initArgs() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The presenter callbacks do nothing, so results and errors from IndexImagePresenter requests
     * change nothing on this screen.
     */
    @Override
    public void hideLoading(String tag) {
    }

    @Override
    public void showLoading(String tag) {
    }

    @Override
    public void onError(String tag, String errCode, String errMsg) {
    }

    @Override
    public void onSuccess(String tag, Object o) {
    }

    /**
     * Stays null until one of the apply, support or shop clicks first needs it.
     */
    private IndexImagePresenter presenter;
    private String presenterTag = "IndexImgPresenter";
}
