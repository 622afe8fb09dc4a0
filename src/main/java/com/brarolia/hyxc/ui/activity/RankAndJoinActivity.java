/*
 * Shows two swipeable tabs for one prize, a ranking list and a participant list, plus an optional
 * button that plays a rewarded video. initView finds the views, and initData reads status, joinNum
 * and prizeId from the launching intent. initData then builds both tabs with a custom header view
 * each, hands prizeId to each page's fragment, and prepares the ad listeners and ad manager. Tab
 * taps and page swipes both go through updateTabStyle, so the header styling and the hint line
 * match the visible page. The ad flow shares adReady and pendingShow between the click handler,
 * the load callback and the show-failure handlers.
 */
package com.brarolia.hyxc.ui.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ad.RewardAdManager;
import com.brarolia.hyxc.util.ToastUtils;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.utils.ViewStyleUtils;
import com.brarolia.hyxc.util.IntentUtils;
import com.brarolia.hyxc.util.SpUtils;
import com.brarolia.hyxc.rxbus.EventThread;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.rxbus.RxSubscribe;
import com.brarolia.hyxc.ui.adapterpager.TabsAdapter;
import com.brarolia.hyxc.ui.base.BaseMVPActivity;
import com.brarolia.hyxc.ui.dialog.ConfirmDialog;
import com.brarolia.hyxc.ui.dialog.PrizeCodeNumDialog;
import com.brarolia.hyxc.ui.fragment.JoinPrizeFragment;
import com.brarolia.hyxc.ui.fragment.RankPrizeFragment;

import java.util.Map;

public class RankAndJoinActivity extends BaseMVPActivity {
    XTabLayout tabLayout;
    ViewPager viewPager;

    RelativeLayout adLayout;
    TextView titleTab1Tv, titleTab2Tv, hintTv, backTv;
    /**
     * Filled in initData: index 0 is the ranking tab and index 1 the participant tab, and the same
     * index is the tab position and the pager page.
     */
    String[] tabTitles = new String[2];
    /**
     * Both come from intent extras; joinNum is concatenated into the hint text unchanged, and
     * prizeId is passed to both fragments and to every ad load.
     */
    String joinNum, prizeId;

    TabsAdapter tabsAdapter;
    private ConfirmDialog prizeCodeDialog;
    /**
     * Only the value 1 shows the ad button; a missing extra defaults to 0 and hides it.
     */
    private int status;
    private RewardAdManager rewardAdManager;
    /**
     * Set by the load callback when an ad is loaded or cached. Cleared after a show starts, on
     * load failure and before each new request, and showRewardAd refuses to play while it is
     * false.
     */
    private boolean adReady;
    /**
     * Marks that the user asked for a video, so onRewardVideoCached plays it as soon as it is
     * cached instead of waiting for another tap.
     */
    private boolean pendingShow;
    /**
     * Sent with prizeId on every loadAd call and fixed at 1 here.
     */
    private int adScene = 1;
    /**
     * Built once in createRewardListeners and attached to the ad right before each show: the first
     * for the normal play, the second for the play-again flow.
     */
    private GMRewardedAdListener rewardListener, rewardPlayAgainListener;

    /**
     * Position 0 highlights the first title and dims the second, and 1 does the reverse; any other
     * position changes nothing. Highlighted means gradient shader, bold, 15sp and the underline
     * drawable; dimmed means no shader, grey, 13sp and the transparent drawable.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            // The gradient runs from x=0 to the current text size in pixels, read before
            // setTextSize(15). With 39px text the colour shifts across the first 39 pixels, and
            // CLAMP holds the end colour for the rest of the title.
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    titleTab1Tv.getPaint().getTextSize(), 0,
                    IntentUtils.getColor(R.color.color_b425ff), IntentUtils.getColor(R.color.color_ff1d86),
                    Shader.TileMode.CLAMP);
            titleTab1Tv.getPaint().setShader(linearGradient);

            titleTab1Tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank);
            titleTab1Tv.getPaint().setFakeBoldText(true);
            titleTab1Tv.setTextSize(15);


            // The shader has to be cleared, because a paint shader overrides setTextColor and the
            // dimmed title would keep the gradient.
            titleTab2Tv.getPaint().setShader(null);
            titleTab2Tv.setTextColor(getResources().getColor(R.color.color_5b5b5b));

            titleTab2Tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank_trans);
            titleTab2Tv.getPaint().setFakeBoldText(false);
            titleTab2Tv.setTextSize(13);
            // The ranking-tab hint adds a line about the draw to the participant count; the
            // participant tab uses a shorter hint.
            hintTv.setText("共" + joinNum + "人参与，中奖用户从抽奖码随机抽取");

        } else if (position == 1) {


            titleTab1Tv.setTextColor(getResources().getColor(R.color.color_5b5b5b));
            titleTab1Tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank_trans);
            titleTab1Tv.getPaint().setFakeBoldText(false);
            titleTab1Tv.setTextSize(13);
            titleTab1Tv.getPaint().setShader(null);


            LinearGradient linearGradient = new LinearGradient(0, 0,
                    titleTab2Tv.getPaint().getTextSize(), 0,
                    IntentUtils.getColor(R.color.color_b425ff), IntentUtils.getColor(R.color.color_ff1d86),
                    Shader.TileMode.CLAMP);
            titleTab2Tv.getPaint().setShader(linearGradient);

            titleTab2Tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_rank);
            titleTab2Tv.getPaint().setFakeBoldText(true);
            titleTab2Tv.setTextSize(15);
            hintTv.setText("共" + joinNum + "人参与抽奖");
        }
    }

    /**
     * Plays only when adReady is true and the manager holds an ad whose isReady is true; in every
     * other case it shows a load-failure toast. Clearing adReady after showing stops a second tap
     * from replaying the same ad.
     */
    private void showRewardAd() {
        if (adReady && rewardAdManager != null) {
            // adReady alone is not enough, because onRewardVideoAdLoad sets it before the video is
            // cached; isReady checks the ad object itself.
            if (rewardAdManager.getRewardAd() != null && rewardAdManager.getRewardAd().isReady()) {
                rewardAdManager.getRewardAd().setRewardAdListener(rewardListener);
                rewardAdManager.getRewardAd().setRewardPlayAgainListener(rewardPlayAgainListener);
                rewardAdManager.getRewardAd().showRewardAd(RankAndJoinActivity.this);
                adReady = false;
            } else {
                ToastUtils.show("广告加载失败");
            }
        } else {
            ToastUtils.show("广告加载失败");
        }
    }

    /**
     * Both listeners behave the same way. On close they show the prize-code dialog and post RxBus
     * code 260. On a show failure with a non-null error they request a new ad with pendingShow
     * set, so the replacement plays once it is cached.
     */
    public void createRewardListeners() {
        rewardListener = new GMRewardedAdListener() {
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    // The cast assumes "adnName" holds a String or null; any other type throws
                    // ClassCastException.
                    String adnName = (String) customData.get("adnName");
                    if (!TextUtils.isEmpty(adnName)) {
                        switch (adnName) {
                            case "gdt":
                                //这里根据需要获取广点通的奖励数量
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRewardedAdShow() {
            }

            @Override
            public void onRewardClick() {
            }

            @Override
            public void onRewardedAdClosed() {
                // The count comes from the stored "KEY_PRIZE_CODE_NUM_VIDEO" value, defaulting to
                // 0, so a missing key shows "0". The dialog appears on every close, whatever
                // onRewardVerify received.
                new PrizeCodeNumDialog(RankAndJoinActivity.this, "" + SpUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0)).show(); /*领取奖励码*/
                // Event code 260 with an empty payload reaches any subscriber registered for that
                // code.
                RxBus.getDefault().post(260, "");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                ToastUtils.show("广告加载失败,请稍后重试");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                // A null error only shows a toast: no reload happens, and adReady and pendingShow
                // keep their values.
                if (adError == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                // This reloads with the same ad id, scene and prizeId; pendingShow makes
                // onRewardVideoCached play the new ad automatically.
                adReady = false;
                pendingShow = true;
                rewardAdManager.loadAd(SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), adScene, prizeId);
            }

            @Override
            public void onSkippedVideo() {
            }
        };

        // Mirrors rewardListener for ads shown through the play-again flow, with the same close
        // and failure handling.
        rewardPlayAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");
                    if (!TextUtils.isEmpty(adnName)) {
                        switch (adnName) {
                            case "gdt":
                                //这里根据需要获取广点通的奖励数量
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRewardedAdShow() {

            }

            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdClosed() {
                new PrizeCodeNumDialog(RankAndJoinActivity.this, "" + SpUtils.get("KEY_PRIZE_CODE_NUM_VIDEO", 0)).show(); /*领取奖励码*/
                RxBus.getDefault().post(260, "");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                ToastUtils.show("广告加载失败,请稍后重试");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                if (adError == null) {
                    ToastUtils.show("广告加载失败");
                    return;
                }
                // Same retry as the first listener: the replacement ad is played once it is
                // cached.
                adReady = false;
                pendingShow = true;
                rewardAdManager.loadAd(SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), adScene, prizeId);

            }

            @Override
            public void onSkippedVideo() {

            }
        };

    }

    /**
     * Creates the manager with a callback that keeps adReady current; ads are requested through
     * loadAd in onClick and in the show-failure handlers.
     */
    public void loadRewardAd() {
        rewardAdManager = new RewardAdManager(this, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Loaded but not yet cached: the ad is marked ready, but nothing is played
                // automatically here.
                adReady = true;
            }

            @Override
            public void onRewardVideoCached() {
                // Only the cache callback plays a pending request, so the video starts once its
                // content is available.
                adReady = true;
                if (pendingShow) {
                    showRewardAd();
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError loadAdError) {
                // Clearing adReady makes showRewardAd refuse until a later load succeeds.
                adReady = false;
                ToastUtils.show("广告加载失败,请稍后重试");
            }
        });
    }

    /**
     * A new ConfirmDialog is built only when no dialog exists or the previous one is closed; while
     * one is showing, the call and its arguments are ignored.
     */
    public void showDialog(int tag, String title, String content, String rightBtnTxt, Object obj) {
        if (prizeCodeDialog == null || !prizeCodeDialog.isShowing()) {
            prizeCodeDialog = new ConfirmDialog(this, tag, title, content, rightBtnTxt, true);
            prizeCodeDialog.setData(obj);
            prizeCodeDialog.show();
        }
    }

    /**
     * The back view finishes the screen; the ad button starts a new load.
     */
    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.ad_rl:
                // Request a fresh reward video; it is shown once cached
                adReady = false;
                this.pendingShow = true;
                rewardAdManager.loadAd(SpUtils.get("KEY_GM_VIDEO_AD_ID", ""), this.adScene, this.prizeId);
                break;
        }

    }


    /**
     * The presenter callbacks below are left empty, so this screen does not react to them.
     */
    public void onError(String msg) {
    }

    public void onFailure(String code) {
    }

    public void onFilterChanged(String type, String dialogFilterColumn, String dialogFilterColumnValue) {

    }

    @Override
    public void onSuccess(String tag, Object data) {
    }

    @Override
    public void initData() {
        // A missing "status" extra reads as 0, which hides the ad button.
        status = getIntent().getIntExtra("status", 0);
        if (status != 1) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        joinNum = getIntent().getStringExtra("joinNum");
        prizeId = getIntent().getStringExtra("prizeId");
        // Subscribes this activity to RxBus; onDestroy unsubscribes it.
        RxBus.getDefault().register(this);
        tabTitles[0] = "排行榜";
        tabTitles[1] = "参与者";

        // Each tab is added to both XTabLayout and TabsAdapter in the same order, so index i in
        // each refers to the same page, matching the "position" bundle value.
        tabsAdapter = new TabsAdapter(this, viewPager);
        XTabLayout.Tab tab = tabLayout.newTab();
        // Inflated without a parent because setCustomView attaches the view to the tab.
        View inflate_view1 = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        titleTab1Tv = inflate_view1.findViewById(R.id.title_tv);
        tab.setCustomView(inflate_view1);
        titleTab1Tv.setText(tabTitles[0]);
        tabLayout.addTab(tab);
        Bundle bundle = new Bundle();
        bundle.putString("catename", tabTitles[0]);
        bundle.putString("prizeId", prizeId);
        bundle.putInt("position", 0);
        tabsAdapter.addTab(RankPrizeFragment.class, bundle);

        XTabLayout.Tab tab2 = tabLayout.newTab();
        View inflate_view2 = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        titleTab2Tv = inflate_view2.findViewById(R.id.title_tv);
        tab2.setCustomView(inflate_view2);
        titleTab2Tv.setText(tabTitles[1]);
        tabLayout.addTab(tab2);
        Bundle bundle2 = new Bundle();
        bundle2.putString("catename", tabTitles[1]);
        bundle2.putString("prizeId", prizeId);
        bundle2.putInt("position", 1);
        tabsAdapter.addTab(JoinPrizeFragment.class, bundle2);
        // Page 0 is styled directly rather than through the listeners, since making the current
        // item current again does not fire onPageSelected.
        updateTabStyle(0);
        viewPager.setCurrentItem(0);

        // With only two pages, this keeps both fragments retained when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        // Listeners are created before the manager, so showRewardAd never attaches null
        // listeners.
        createRewardListeners();
        loadRewardAd();
    }

    @Override
    public void initListener() {
        // Swipes restyle the headers; setCurrentItem on the page that was just selected changes
        // nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A tab tap moves the pager and restyles the headers; both branches end in the same state
        // despite the different order. A reselect only re-sets the current page.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    updateTabStyle(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyle(1);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // Both clicks are delivered to onClick(View, Object), which dispatches on the view id.
        ClickUtils.bindClick(adLayout, this);
        ClickUtils.bindClick(backTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        hintTv = findViewById(R.id.hint_tv);
        adLayout = findViewById(R.id.ad_rl);
        backTv = findViewById(R.id.public_title_left);
        // Gives the ad button a three-colour, left-to-right gradient background.
        ViewStyleUtils.setGradientBackground(adLayout, 0, 0, 35, 0, R.color.color_ff2f51, R.color.color_dd2ba3, R.color.color_c611c1, GradientDrawable.Orientation.LEFT_RIGHT);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_and_join;
    }

    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);

        // The manager exists only once initData has run, hence the null check before destroying
        // it.
        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }
    }

    /**
     * Receives RxBus code 258 on the main thread; the handler takes no action.
     */
    @RxSubscribe(code = 258, observeOnThread = EventThread.MAIN)
    public void close(String msg) {
    }


}
