/*
 * Routes ad requests from script code to one of two ad networks and relays their events back to
 * script code as named callbacks. showInterstitial and showRewardVideo take a network id, where 1
 * is Admob and 2 is Unity, and remember which network was used last. Any other id lets
 * getNextInterstitial or getNextRewardVideo choose from that memory and each network's loaded
 * flag. The on* methods forward events to MainActivity.callJS using the callback names stored by
 * setAdsCallback and setRewardVideoCallback, which stay empty strings until set.
 */
package daldatro;

import emulator.MainActivity;

public class AdMgr {
    public static final int ADW_ADMOB = 1;
    public static final int ADW_UNITY = 2;

    /**
     * Lazily created single instance, shared with Admob, which forwards its events here unless its
     * own callback names have been set.
     */
    private static AdMgr _inst;
    /**
     * Network id of the last interstitial shown, 0 until one is shown, so the first automatic pick
     * goes to the default branch of getNextInterstitial.
     */
    int lastInterstitial = 0;
    int lastRewardVideo = 0;

    public String interstitialStateCB = "";
    public String interstitialLoadedCB = "";
    public String interstitialClosedCB = "";
    public String rewardVideoStateCB = "";
    public String rewardVideoLoadedCB = "";
    public String rewardVideoSkipedCB = "";
    public String rewardVideoRewardedCB = "";

    public static AdMgr instance() {
        if (_inst == null) {
            _inst = new AdMgr();
        }
        return _inst;
    }

    /**
     * Creating both network singletons here means the first AdMgr.instance() call also starts both
     * ad SDKs.
     */
    public AdMgr() {
        Admob.instance();
        Unity.instance();
    }

    public void setAdsCallback(String stateCB, String loadCB, String closeCB) {
        interstitialStateCB = stateCB;
        interstitialLoadedCB = loadCB;
        interstitialClosedCB = closeCB;
    }

    public void setRewardVideoCallback(String stateCB, String loadCB, String exitCB, String rewardCB) {
        rewardVideoStateCB = stateCB;
        rewardVideoLoadedCB = loadCB;
        rewardVideoSkipedCB = exitCB;
        rewardVideoRewardedCB = rewardCB;
    }

    public void showInterstitial(int adwID) {
        switch (adwID) {
            case ADW_ADMOB:
                lastInterstitial = adwID;
                Admob.instance().showInterstitial();
                break;
            case ADW_UNITY:
                lastInterstitial = adwID;
                Unity.instance().showInterstitial();
                break;
            // Any id other than 1 or 2, such as 0, asks getNextInterstitial for a network; that
            // method returns only 1 or 2, so this recursion ends after one extra call.
            default:
                showInterstitial(getNextInterstitial());
                break;
        }
    }

    /**
     * Example: after an Admob interstitial, a loaded Unity ad gives 2; otherwise 1. After a Unity
     * interstitial the result is always 1.
     */
    public int getNextInterstitial() {
        // Cases fall through on purpose: try the other network first, then fall back to Admob.
        switch (lastInterstitial) {
            case ADW_ADMOB:
                if (Unity.instance().isInterstitial()) return ADW_UNITY;
            case ADW_UNITY:
                if (Admob.instance().isInterstitial()) return ADW_ADMOB;
            default:
                return ADW_ADMOB;
        }
    }

    public void onInterstitialState(boolean state) {
        // The boolean goes to script code as the string "1" or "0".
        MainActivity.instance.callJS(interstitialStateCB, String.valueOf(state ? 1 : 0));
    }

    public void onInterstitialLoaded() {
        MainActivity.instance.callJS(interstitialLoadedCB);
    }

    public void onInterstitialClosed() {
        MainActivity.instance.callJS(interstitialClosedCB);
    }

    public void showRewardVideo(int adwID) {
        switch (adwID) {
            case ADW_ADMOB:
                lastRewardVideo = adwID;
                Admob.instance().showRewardVideo();
                break;
            case ADW_UNITY:
                lastRewardVideo = adwID;
                Unity.instance().showRewardVideo();
                break;
            // Same one-step recursion as showInterstitial: getNextRewardVideo returns only 1 or 2.
            default:
                showRewardVideo(getNextRewardVideo());
                break;
        }
    }

    /**
     * Same choice as getNextInterstitial, using lastRewardVideo and each network's reward-video
     * loaded flag.
     */
    public int getNextRewardVideo() {
        // Cases fall through on purpose: try the other network first, then fall back to Admob.
        switch (lastRewardVideo) {
            case ADW_ADMOB:
                if (Unity.instance().isRewardVideo()) return ADW_UNITY;
            case ADW_UNITY:
                if (Admob.instance().isRewardVideo()) return ADW_ADMOB;
            default:
                return ADW_ADMOB;
        }
    }

    public void onRewardVideoState(boolean state) {
        MainActivity.instance.callJS(rewardVideoStateCB, String.valueOf(state ? 1 : 0));
    }

    public void onRewardVideoLoaded() {
        MainActivity.instance.callJS(rewardVideoLoadedCB);
    }

    public void onRewardVideoRewarded() {
        MainActivity.instance.callJS(rewardVideoRewardedCB);
    }

    public void onRewardVideoSkiped() {
        MainActivity.instance.callJS(rewardVideoSkipedCB);
    }

}
