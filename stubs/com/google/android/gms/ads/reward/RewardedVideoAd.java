// Stand-in for the Admob SDK's rewarded video: a load succeeds at once and a shown video rewards,
// then closes, each reported on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(new Runnable() {
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        loaded = false;
        main.post(new Runnable() {
            public void run() {
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
