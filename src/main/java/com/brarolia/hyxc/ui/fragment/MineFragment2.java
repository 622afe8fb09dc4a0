/*
 * Shows the signed-in user's profile (avatar, nickname, account id and, on one channel, a member
 * badge), sends taps on the menu rows to other screens, and shows one native ad in
 * expressContainer. initView looks up the views, registers with RxBus and starts the shimmer.
 * initListener wires the clicks, and initData builds nativeExpressAD and runs the first
 * channel-gated ad load. Later loads come from bus code 180. Ads arrive either through the
 * NativeExpressADListener methods on this class or through the callback in loadGmNativeAd, and
 * both fill or hide expressContainer. Profile text is refilled from AMTApplication.getUserInfo on
 * first visibility, on bus codes 14, 61 and 153, and on later visibility when needRefresh is set.
 */
package com.brarolia.hyxc.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.presenter.IndexImagePresenter;
import com.brarolia.hyxc.util.ClipUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.ScreenUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.ChannelUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.activity.AddressActivity;
import com.brarolia.hyxc.ui.activity.ApplySJOrDKActivity;
import com.brarolia.hyxc.ui.activity.CollectActivity;
import com.brarolia.hyxc.ui.activity.EditUserInfoUserActivity;
import com.brarolia.hyxc.ui.activity.HelpActivity;
import com.brarolia.hyxc.ui.activity.HitPrizeAllActivity;
import com.brarolia.hyxc.ui.activity.JoinPrizeAllActivity;
import com.brarolia.hyxc.ui.activity.PrizeManagerUserActivity;
import com.brarolia.hyxc.ui.activity.SeeActivity;
import com.brarolia.hyxc.ui.activity.SettingActivity;
import com.brarolia.hyxc.ui.activity.ShopManagerContainerActivity;
import com.brarolia.hyxc.ui.activity.VipCenterActivity;
import com.brarolia.hyxc.ui.base.LazyFragment;
import com.brarolia.hyxc.ui.dialog.CustomDialog;

import java.util.List;

/**
 * Implements NativeExpressADListener so the ad built in initData reports its load, close, no-ad
 * and render events to the onAD*, onNoAD and onRender* methods below.
 */
public class MineFragment2 extends LazyFragment implements NativeExpressAD.NativeExpressADListener{
    ImageView headIv;
    TextView nameTv;
    TextView accountTv;
    TextView editTv;
    ImageView copyIv;
    LinearLayout llContainer;
    RelativeLayout serviceRl;
    RelativeLayout applyRl;
    RelativeLayout shopRl;
    RelativeLayout settingRl;
    RelativeLayout seeRl;
    RelativeLayout collectRl;
    RelativeLayout vipRl;
    RelativeLayout helpRl;
    RelativeLayout joinRl;
    RelativeLayout hitRl;
    RelativeLayout pManagerRl;
    RelativeLayout addressRl;
    ImageView vipIv;
    /**
     * Created on the first tap of the apply, service or shop row and then reused, with this
     * fragment passed as its callbacks. The showLoading, hideLoading, onSuccess and onError bodies
     * here are empty.
     */
    private IndexImagePresenter presenter;
    /**
     * Passed to the IndexImagePresenter constructor as its first argument.
     */
    private String tag = "IndexImgPresenter";
    /**
     * Configured and started in initView.
     */
    ShimmerFrameLayout shimmerLayout;
    /**
     * Holds at most one ad view, because every successful load clears it before adding. Dislike,
     * close, no-ad and load failure empty it and set it GONE.
     */
    private FrameLayout expressContainer;
    /**
     * Built once in initData with createAdSize and this as the listener, then reused by every
     * type-1 load.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown, kept
     * so the next load can destroy it.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Replaced by a new instance on every type-2 load.
     */
    private GMUnifiedNativeAd gmNativeAd;
    /**
     * Width is the screen width in dp minus 30dp, since ADSize takes dp. For example, a 1080px
     * screen at density 3 gives 360 - 30 = 330dp. A height of -2 asks the SDK to size the ad to its
     * content.
     */
    private ADSize createAdSize() {
        int screenWidthDp = ScreenUtils.getScreenWidthDp();  //屏幕宽度（dp）
        int widthDp = screenWidthDp - 30;
        int height =  ADSize.AUTO_HEIGHT;  //高度设置为自适应
        return new ADSize(widthDp, height);
    }

    /**
     * KEY_AD_TYPE picks the ad source and defaults to 1. A value of 1 loads through
     * nativeExpressAD and 2 through GMUnifiedNativeAd; any other value loads nothing. The type-1
     * path needs nativeExpressAD from initData.
     */
    private void loadAdByType(String keyAdId) {
        if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            try {
                // Autoplay policy value 1 is set before each request. loadAD(1) asks for a single
                // ad, and the result comes back to onADLoaded or onNoAD.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                .setAutoPlayPolicy(1)
                        .build());
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            loadGmNativeAd();
        }
    }
    private void loadGmNativeAd() {
        // The ad unit id is read from preferences under KEY_GM_MINE_AD_ID on each load.
        gmNativeAd = new GMUnifiedNativeAd(getActivity(), SpUtils.get("KEY_GM_MINE_AD_ID", ""));
        // A 40x13dp logo box, converted to px and pinned to the top-right corner, is handed to the
        // GDT slot option.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(40.0F), ScreenUtils.dp2px(13.0F),
                Gravity.TOP | Gravity.RIGHT);
        GMAdSlotGDTOption.Builder gdtOptionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
        // Requests up to three ads with style type 1. The image width equals createAdSize's width,
        // the screen width in dp minus 30, and 0 is passed as the height.
        GMAdSlotNative gmAdSlotNative = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOptionBuilder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(ScreenUtils.getScreenWidthDp() - 30, 0)
                .setAdCount(3)
                .build();
        new AdSlot.Builder()
                .setAdCount(2);

        gmNativeAd.loadAd(gmAdSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> gmNativeAdList) {
                // An empty list changes nothing, so any ad already shown stays.
                if (gmNativeAdList.size() > 0) {
                    if(expressContainer.getVisibility() != View.VISIBLE) {
                        expressContainer.setVisibility(View.VISIBLE);
                    }
                    // Removes the previous ad so that only the new one is in the container.
                    if (expressContainer.getChildCount() > 0) {
                        expressContainer.removeAllViews();
                    }
                    //拿到广告，调用渲染接口显示广告
                    if(gmNativeAdList.get(0).getExpressView() != null) {
                         // The express view is attached before render() is called on the same ad.
                         expressContainer.addView(gmNativeAdList.get(0).getExpressView());
                        gmNativeAdList.get(0).render();
                        // The dislike callback is bound to the activity. Choosing any reason
                        // empties and hides the container, and the other callbacks do nothing.
                        gmNativeAdList.get(0).setDislikeCallback(getActivity(), new GMDislikeCallback() {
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
                        // When neither of the first two ads has an express view, nothing is added
                        // and the container stays visible but empty.
                        if(gmNativeAdList.size() > 1 && gmNativeAdList.get(1).getExpressView() != null) {
                            //拿到广告，调用渲染接口显示广告
                            expressContainer.addView(gmNativeAdList.get(1).getExpressView());
                            gmNativeAdList.get(1).render();
                            // The second ad gets the same dislike handling as the first.
                            gmNativeAdList.get(1).setDislikeCallback(getActivity(), new GMDislikeCallback() {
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
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                // Null-checked, so a failure that arrives while no container is bound does
                // nothing.
                if(expressContainer != null) {
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Frees the view from the previous load before a new one takes its place in the field.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if(adList.size() > 0) {
            if(expressContainer.getVisibility() != View.VISIBLE) {
                expressContainer.setVisibility(View.VISIBLE);
            }
            if (expressContainer.getChildCount() > 0) {
                expressContainer.removeAllViews();
            }
            // Only the first entry is used, matching the single ad requested by loadAD(1).
            nativeExpressADView = adList.get(0);
            expressContainer.addView(nativeExpressADView);
            nativeExpressADView.render();
        }
    }

    @Override
    public void onADClosed(com.qq.e.ads.nativ.NativeExpressADView adView) {
        // Acts only when the container holds a view. The closed view stays in nativeExpressADView
        // and is destroyed on the next load or in onDestroy.
        if(expressContainer != null && expressContainer.getChildCount() > 0) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine2;
    }



    /**
     * Exposure, click and leave-application events are not acted on.
     */
    @Override
    public void onADExposure(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }



    /**
     * Render results are ignored, and the container keeps whatever view was added in onADLoaded.
     */
    @Override
    public void onRenderFail(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // A no-ad result clears and hides the container, the same as onAdLoadedFail does on the
        // other path.
        if (expressContainer != null) {
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.GONE);
        }

    }



    /**
     * Callbacks for the presenter created in onClick. All four bodies are empty, so nothing on
     * this screen reacts to them.
     */
    @Override
    public void hideLoading(String requestCode) {

    }

    @Override
    public void showLoading(String requestCode) {

    }

    @Override
    public void onError(String requestCode, String code, String msg) {

    }

    @Override
    public void onSuccess(String requestCode, Object object) {

    }

    /**
     * Bus code 180, delivered on the main thread. Only position 4 reloads the ad, and it does so
     * on every selection. Builds on the "huawei" and "oppo" channels show ads only when their
     * switch is non-zero, and the switch defaults to 0. Other channels always load. Keep this
     * gating in step with initData.
     */
    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int position) {
        if(position == 4) {
            // TextUtils.equals returns false when the channel is null, so a missing channel takes
            // the final branch and loads.
            if(TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
                    if((Integer)SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                        // Hiding keeps any child already added. A later successful load sets the
                        // container VISIBLE again.
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAdByType("YOUR_GDT_POS_ID");
                    }

            } else  if(TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if((Integer)SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                        expressContainer.setVisibility(View.GONE);
                    } else {
                        loadAdByType("YOUR_GDT_POS_ID");
                    }
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        }
    }

    /**
     * Bus code 14 on the main thread. Fills the avatar, nickname, account label and badge from the
     * application's current UserInfo, and ignores the String payload.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String s) {
        UserInfo userUserInfo = AMTApplication.getUserInfo();
        // An empty avatar URL skips loading, so the image already shown stays in place.
        if (!TextUtils.isEmpty(userUserInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headIv, userUserInfo.getHeadImg(), 0);
        }
        nameTv.setText(userUserInfo.getNickName());
        // The account label is the literal prefix "账号: " followed by the user id.
        accountTv.setText("账号: " + userUserInfo.getUserId());
        // Only the oppo channel touches the badge. A getIs_member value of 1 shows it, any other
        // value hides it, and other channels leave vipIv as it is.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if (userUserInfo.getIs_member() == 1) {
                vipIv.setVisibility(View.VISIBLE);
            } else {
                vipIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bus code 61 updates only the avatar and nickname. The account label and badge are left as
     * they are.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        UserInfo userUserInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userUserInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headIv, userUserInfo.getHeadImg(), 0);
        }
        nameTv.setText(userUserInfo.getNickName());
    }
    /**
     * Runs the first time the fragment becomes visible to the user. It sets the visible flag and
     * does the same profile fill as loginSuc.
     */
    @Override
    protected void onFirstUserVisible() {
        visible = true;
        UserInfo userUserInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userUserInfo.getHeadImg())) {
            ImageLoader.getInstance().loadImage(headIv, userUserInfo.getHeadImg(), 0);
        }
        nameTv.setText(userUserInfo.getNickName());
        accountTv.setText("账号: " + userUserInfo.getUserId());
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if (userUserInfo.getIs_member() == 1) {
                vipIv.setVisibility(View.VISIBLE);
            } else {
                vipIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bus code 153 re-checks only the member badge from the current UserInfo and does nothing
     * outside the oppo channel.
     */
    @RxSubscribe(code = 153, observeOnThread = EventThread.MAIN)
    public void paySuc(String s) {
        UserInfo userUserInfo = AMTApplication.getUserInfo();
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if (userUserInfo.getIs_member() == 1) {
                vipIv.setVisibility(View.VISIBLE);
            } else {
                vipIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Built before any load, because the type-1 path in loadAdByType calls setVideoOption and
        // loadAD on this field.
        nativeExpressAD = new NativeExpressAD(getActivity(), createAdSize(), "YOUR_GDT_POS_ID", this);
        // Same channel gating as changeTab. On huawei or oppo with the switch at its default 0 no
        // request is made and the container is hidden.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei")) {
            if ((Integer) SpUtils.get("KEY_IS_HUAWEI_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        } else if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            if ((Integer) SpUtils.get("KEY_IS_OPPO_AD_OPEN", 0) == 0) {
                expressContainer.setVisibility(View.GONE);
            } else {
                loadAdByType("YOUR_GDT_POS_ID");
            }
        } else {
            loadAdByType("YOUR_GDT_POS_ID");
        }
    }

    @Override
    protected void onUserInvisible() {
        // Cleared here and set again by onUserVisible and onFirstUserVisible.
        visible = false;
    }



    @Override
    protected void onUserVisible() {
        // Set every time the fragment becomes visible, whether or not a refresh follows.
        visible = true;
        // refresh the user info only once after it was marked stale
        if (needRefresh) {
            needRefresh = false;
            UserInfo userUserInfo = AMTApplication.getUserInfo();
            if (!TextUtils.isEmpty(userUserInfo.getHeadImg())) {
                ImageLoader.getInstance().loadImage(headIv, userUserInfo.getHeadImg(), 0);
            }
            nameTv.setText(userUserInfo.getNickName());
            accountTv.setText("账号: " + userUserInfo.getUserId());
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (userUserInfo.getIs_member() == 1) {
                    vipIv.setVisibility(View.VISIBLE);
                } else {
                    vipIv.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void initListener() {
        // Every bound view sends its click to onClick(View, Object), which switches on the view
        // id. llContainer and shimmerLayout get no click handler.
        ClickUtils.bindClick(collectRl,this);
        ClickUtils.bindClick(seeRl, this);
        ClickUtils.bindClick(settingRl, this);
        ClickUtils.bindClick(applyRl, this);
        ClickUtils.bindClick(serviceRl, this);
        ClickUtils.bindClick(shopRl, this);
        ClickUtils.bindClick(vipRl, this);
        ClickUtils.bindClick(headIv, this);
        ClickUtils.bindClick(nameTv, this);
        ClickUtils.bindClick(accountTv, this);
        ClickUtils.bindClick(copyIv, this);
        ClickUtils.bindClick(editTv, this);
        ClickUtils.bindClick(helpRl, this);
        ClickUtils.bindClick(joinRl, this);
        ClickUtils.bindClick(hitRl, this);
        ClickUtils.bindClick(addressRl, this);
        ClickUtils.bindClick(pManagerRl, this);
        // A long press on the nickname copies it with a tip. A plain tap still opens
        // EditUserInfoUserActivity through onClick.
        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IntentUtils.copyWithTip(getActivity(), AMTApplication.getUserInfo().getNickName(), "商家名称复制成功", v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // A long press copies the account id through IntentUtils with its own tip. A plain tap on
        // the same view copies through ClipUtils in onClick.
        accountTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IntentUtils.copyWithTip(getActivity(), AMTApplication.getUserInfo().getUserId(), "账号复制成功", v);
                return true;
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Pairs with unregister in onDestroy. From here on bus codes 14, 61, 153 and 180 reach
        // this fragment's annotated methods.
        RxBus.getDefault().register(this);
        serviceRl = view.findViewById(R.id.service_rl);
        seeRl = view.findViewById(R.id.see_rl);
        collectRl = view.findViewById(R.id.collect_rl);
        llContainer = view.findViewById(R.id.ll);
        copyIv = view.findViewById(R.id.copy_tv);
        vipIv = view.findViewById(R.id.vip_iv);
        headIv = view.findViewById(R.id.head_iv);
        nameTv = view.findViewById(R.id.name_tv);
        accountTv = view.findViewById(R.id.account_tv);
        applyRl = view.findViewById(R.id.apply_rl);
        editTv = view.findViewById(R.id.edit_tv);
        settingRl = view.findViewById(R.id.setting_rl);
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        shopRl = view.findViewById(R.id.shop_rl);
        vipRl = view.findViewById(R.id.vip_rl);
        helpRl = view.findViewById(R.id.help_rl);
        expressContainer = view.findViewById(R.id.express_container);
        // No tilt, 0° angle, base alpha 0.7, 3000ms cycle, dropoff 0.3, restart on repeat and a
        // linear mask. The animation is started once and nothing in this class stops it.
        shimmerLayout.setTilt(0);
        shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        shimmerLayout.setBaseAlpha(0.7f);
        shimmerLayout.setDuration(3000);
        shimmerLayout.setDropoff(0.3f);
        shimmerLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);


        shimmerLayout.startShimmerAnimation();
        joinRl = view.findViewById(R.id.join_rl);
        hitRl = view.findViewById(R.id.hit_rl);
        pManagerRl = view.findViewById(R.id.p_manager_rl);
        addressRl = view.findViewById(R.id.address_rl);
        ViewStyleUtils.setRoundBackground(editTv, 0.0F, 0, 4, R.color.color_e6ecf6);
        ViewStyleUtils.setRoundBackground(llContainer, 0.0F, 0, 6, R.color.color_ffffff);
        // The apply row's background is loaded from the URL stored under KEY_SUPPLY_IMG3, with the
        // white color resource as the third argument.
        ImageLoader.getInstance().loadBackground(applyRl, SpUtils.get("KEY_SUPPLY_IMG3", ""), R.color.color_ffffff);
        // vipRl shows only on oppo. Elsewhere INVISIBLE keeps its layout space, whereas GONE would
        // collapse it.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            vipRl.setVisibility(View.VISIBLE);
        } else {
            vipRl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus so no more events reach this fragment, then destroys the last
        // express ad view. gmNativeAd is not released here.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * The apply, service and shop rows each create the presenter on first use and call request on
     * every click before going on.
     */
    @Override
    public void onClick(View v, Object data) {
        // Ids with no case fall out of the switch and do nothing.
        switch (v.getId()) {
            case R.id.apply_rl:
                if (presenter == null) {
                    presenter = new IndexImagePresenter(tag, this);
                }
                presenter.request();
                IntentUtils.startActivity(getActivity(), ApplySJOrDKActivity.class, false);
                break;
            case R.id.collect_rl:
                IntentUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.vip_rl:
                IntentUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.setting_rl:
                IntentUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.see_rl:
                IntentUtils.startActivity(getActivity(), SeeActivity.class, false);
                break;
            case R.id.service_rl:
                if (presenter == null) {
                    presenter = new IndexImagePresenter(tag, this);
                }
                presenter.request();
                // After the request, the service row always opens CustomDialog with 0 as its
                // second argument.
                new CustomDialog(getActivity(), 0).showDialog();
                break;
            case R.id.head_iv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.name_tv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.account_tv:
                // The toast is shown before the copy. Appending "" turns the user id into a String
                // whatever type getUserId returns.
                ToastUtils.show("账号复制成功");
                UserInfo userInfo = AMTApplication.getUserInfo();
                ClipUtils.copy(getActivity(), userInfo.getUserId() + "");
                break;
            case R.id.edit_tv:
                IntentUtils.startActivity(getActivity(), EditUserInfoUserActivity.class, false);
                break;
            case R.id.copy_tv:
                // copy_tv is the id given to copyIv, so the copy icon does the same as a tap on
                // the account text.
                ToastUtils.show("账号复制成功");
                UserInfo userInfo1 = AMTApplication.getUserInfo();
                ClipUtils.copy(getActivity(), userInfo1.getUserId() + "");
                break;
            case R.id.shop_rl:
                if (presenter == null) {
                    presenter = new IndexImagePresenter(tag, this);
                }
                presenter.request();
                // A KEY_IS_VIP of 0, which is also the default, shows CustomDialog instead of the
                // shop manager. Any other value opens ShopManagerContainerActivity.
                if ((Integer) SpUtils.get("KEY_IS_VIP", 0) == 0) {
                    new CustomDialog(getActivity(), 0).showDialog();
                } else {
                    IntentUtils.startActivity(getActivity(), ShopManagerContainerActivity.class, false);
                }

                break;
            case R.id.help_rl:
                // Opens HelpActivity with the int extra "type" set to 1.
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.join_rl:
                // These rows start their activities directly through the fragment, not through
                // IntentUtils.
                startActivity(new Intent(getActivity(), JoinPrizeAllActivity.class));
                break;

            case R.id.hit_rl:
                startActivity(new Intent(getActivity(), HitPrizeAllActivity.class));
                break;
            case R.id.address_rl:
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
            case R.id.p_manager_rl:
                startActivity(new Intent(getActivity(), PrizeManagerUserActivity.class));
                break;

        }
    }
}
