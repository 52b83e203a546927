// Stand-in for the Admob SDK's interstitial: a load succeeds at once and a shown ad closes at once,
// each reported on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.MAIN.post(new Runnable() {
            public void run() {
                loading = false;
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        loaded = false;
        MobileAds.MAIN.post(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
