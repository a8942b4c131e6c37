package com.brabelio.flyermaker.logocreator.Admanger;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelio.flyermaker.logocreator.R;

/**
 * One shared ads helper: full-screen interstitials and adaptive banners.
 */
public class LoadAds {

    private static LoadAds instance;
    private Context context;

    private LoadAds(Context context) {
        this.context = context;
    }

    /**
     * The first call keeps its context; later calls return the same helper.
     */
    public static LoadAds getInstance(Context context, int type) {
        if (instance == null) {
            instance = new LoadAds(context);
        }
        return instance;
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded.
     */
    public void showFullAd(int type) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_adid));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sizes the banner to the full display width in dp, then requests an ad.
     */
    public void LoadAdaptiveBanner(Activity activity, AdView adView) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
