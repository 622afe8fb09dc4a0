/*
 * Adds an ad to the trend row adapter, using the header slot of BaseListAdapter. The constructor
 * reads KEY_AD_TYPE and asks for one ad, either from the GDT NativeExpressAD unit with this class
 * as its listener or from the GroMore unified native ad. When an ad view arrives, it is rendered
 * and passed to showAd, which stores it as the header and refreshes the whole list, so the ad row
 * appears above the trends. The GDT close callback clears the header again. Load and render
 * failures are ignored, so the list simply stays without a header.
 */
package com.brarolia.hyxc.view.adapter;

import android.app.Activity;
import android.view.View;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.util.SpUtils;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Trend rows of the trend screens (text clicks open the trend too), with one ad row on top when
 * the ad unit (GDT when KEY_AD_TYPE is 1, else GroMore) fills; no ad, no ad row.
 */
public class TrendAdapter extends TrendAdapter2 implements NativeExpressAD.NativeExpressADListener {

    public TrendAdapter(Activity activity, String adUnitId, ResultCallback callback) {
        super(activity, callback);
        // The stored type defaults to 1, so GDT is used until some other value is saved. The
        // Integer default makes SpUtils read the key with getInt.
        if (SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adUnitId, this).loadAD(1);
            // Returning here keeps the GroMore request from also being made.
            return;
        }
        new GMUnifiedNativeAd(activity, adUnitId).loadAd(new GMAdSlotNative.Builder().setAdCount(1).build(), new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // Only an ad that has an express view is used; otherwise no header is set.
                if (!ads.isEmpty() && ads.get(0).getExpressView() != null) {
                    ads.get(0).render();
                    showAd(ads.get(0).getExpressView());
                }
            }

            @Override
            public void onAdLoadedFail(com.bytedance.msdk.api.AdError error) {
            }
        });
    }

    private void showAd(View ad) {
        // A non-null header adds a row at position 0 and moves every trend row down by one; null
        // removes that row.
        header = ad;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Holder h, Trend t, int index) {
        super.bind(h, t, index);
        // Added after the parent's click bindings, so tapping the trend's text also hands the
        // Trend to the callback.
        click(h, R.id.content_tv, t);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        if (!ads.isEmpty()) {
            ads.get(0).render();
            showAd(ads.get(0));
        }
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Clearing the header removes the ad row, so the item count drops by one.
        showAd(null);
    }

    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }
}
