package com.baidu.appx;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial ad, which is an outside ad service and is not rebuilt
 * here. It holds only the members the app calls. There is no ad network, so loadAd always tells
 * the listener that no ad loaded.
 */
public class BDInterstitialAd {

    public interface InterstitialAdListener {
        void onAdvertisementDataDidLoadFailure();

        void onAdvertisementDataDidLoadSuccess();

        void onAdvertisementViewDidClick();

        void onAdvertisementViewDidHide();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewWillStartNewIntent();
    }

    private InterstitialAdListener listener;

    public BDInterstitialAd(Activity activity, String appKey, String adId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdvertisementDataDidLoadFailure();
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd() {
    }
}
