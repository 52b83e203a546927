// Stand-in for the Unity Ads SDK (ad services are not rebuilt): once initialised every placement is
// ready; a shown ad reports start, finish (COMPLETED) and ready again on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR }

    public enum PlacementState { READY, NOT_AVAILABLE, WAITING }

    private static final List<IUnityAdsExtendedListener> listeners = new ArrayList<>();
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (IUnityAdsExtendedListener listener : new ArrayList<>(listeners)) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }
}
