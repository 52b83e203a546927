// Stand-in for the Admob SDK (ad services are not rebuilt): initialisation completes at once, on the
// main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        MAIN.post(new Runnable() {
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
