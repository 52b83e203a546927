/*
 * Wraps the Google Mobile Ads SDK for one interstitial and one rewarded video, both created only
 * after SDK initialization completes. Before that, admobIntersitial and admobRewardVideo are null,
 * so show and load calls return early. Showing runs on the UI thread: a loaded ad is shown and
 * reported as state 1, otherwise state 0 is reported and a new load starts. The SDK listeners call
 * the on* methods, which set the loaded flags and send each event either to this class's own
 * script callbacks or to AdMgr, depending on isCB.
 */
package daldatro;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import emulator.MainActivity;
import emulator.SLog;
import emulator.nes.snes.gba.gbc.mame.retro.classic.nostalgianes.supertwo.R;

public class Admob implements OnInitializationCompleteListener {
    private static Admob _inst;
    /**
     * Null until onInitializationComplete runs; every method using it checks for null first.
     */
    private InterstitialAd admobIntersitial;
    private RewardedVideoAd admobRewardVideo;
    /**
     * Set true only by onInterstitialLoaded and cleared by loadInterstitial; AdMgr reads it
     * through isInterstitial when choosing a network.
     */
    private boolean isInterstitialLoaded;
    private boolean isRewardVideoLoaded;
    /**
     * Set by setAdmobCallback and setAdmobVideoCallback. When true, events go to this class's own
     * callback names. When false (the default), they go to AdMgr.
     */
    public boolean isCB = false;

    /**
     * Script callback names used only while isCB is true; they stay empty strings until
     * setAdmobCallback or setAdmobVideoCallback sets them.
     */
    public String interstitialStateCB = "";
    public String interstitialLoadedCB = "";
    public String interstitialClosedCB = "";
    public String rewardVideoStateCB = "";
    public String rewardVideoLoadedCB = "";
    public String rewardVideoSkipedCB = "";
    public String rewardVideoRewardedCB = "";

    public static Admob instance() {
        if (_inst == null) {
            _inst = new Admob();
        }
        return _inst;
    }

    public Admob() {
        try {

            SLog.i("Admob Initial");
            // Passing this registers onInitializationComplete as the completion listener, which
            // builds both ad objects. An exception here is only logged, so the ads may never be
            // created.
            MobileAds.initialize(MainActivity.instance, this);
        } catch (Exception e) {
            SLog.i("Admob Initial Error " + e.getMessage());
        }
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        SLog.i("Admob Init Complete " + initializationStatus.toString());
        FrameLayout f = MainActivity.instance.findViewById(android.R.id.content);

        admobIntersitial = new InterstitialAd(MainActivity.instance);
        admobIntersitial.setAdUnitId(MainActivity.instance.getResources().getString(R.string.admob_interstitial));
        admobIntersitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onInterstitialLoaded();
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
                onInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onInterstitialClosed();
            }
        });

        admobRewardVideo = MobileAds.getRewardedVideoAdInstance(MainActivity.instance.getApplicationContext());
        admobRewardVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                SLog.i("onRewardedVideoAdLoaded");
                onRewardVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                SLog.i("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                SLog.i("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                SLog.i("onRewardedVideoClosed");
                onRewardVideoSkiped();
                loadRewardVideo();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                SLog.i("onRewarded");
                onRewardVideoRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                SLog.i("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                SLog.i("onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                SLog.i("onRewardedVideoCompleted");
            }
        });
    }

    /**
     * Also sets isCB, which redirects reward-video events too, not just interstitial events, away
     * from AdMgr.
     */
    public void setAdmobCallback(String stateCB, String loadCB, String closeCB) {
        isCB = true;
        interstitialStateCB = stateCB;
        interstitialLoadedCB = loadCB;
        interstitialClosedCB = closeCB;
    }

    public void setAdmobVideoCallback(String stateCB, String loadCB, String exitCB, String rewardCB) {
        isCB = true;
        rewardVideoStateCB = stateCB;
        rewardVideoLoadedCB = loadCB;
        rewardVideoSkipedCB = exitCB;
        rewardVideoRewardedCB = rewardCB;
    }

    public boolean isInterstitial() {
        return isInterstitialLoaded;
    }

    public boolean isRewardVideo() {
        return isRewardVideoLoaded;
    }

    /**
     * Without an ad object, the call is reported as a close at once so the caller is not left
     * waiting; the rewarded-video path returns with no event instead.
     */
    public void showInterstitial() {
        SLog.i("Admob Show Interstitial");
        if (admobIntersitial == null) {
            onInterstitialClosed();
            return;
        }
        // The loaded check and the show happen on the UI thread, as the SDK requires.
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                if (admobIntersitial.isLoaded()) {
                    admobIntersitial.show();
                    onInterstitialState(true);
                } else {
                    onInterstitialState(false);
                    loadInterstitial();
                }
            }
        });
    }

    /**
     * Clears the loaded flag first, so isInterstitial returns false until the SDK reports a new
     * load.
     */
    public void loadInterstitial() {
        SLog.i("Admob Load Interstitial");
        isInterstitialLoaded = false;
        if (admobIntersitial == null) return;
        // Skipping while a request is in flight keeps repeated show attempts from starting
        // duplicate loads.
        if (!admobIntersitial.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(MainActivity.instance.getResources().getString(R.string.device_admob_test)).build();
            admobIntersitial.loadAd(adRequest);
        }
    }

    public void onInterstitialState(boolean state) {
        if (isCB) {
            MainActivity.instance.callJS(interstitialStateCB, String.valueOf(state ? 1 : 0));
        } else {
            AdMgr.instance().onInterstitialState(state);
        }
    }

    public void onInterstitialLoaded() {
        isInterstitialLoaded = true;
        if (isCB) {
            MainActivity.instance.callJS(interstitialLoadedCB);
        } else {
            AdMgr.instance().onInterstitialLoaded();
        }
    }

    public void onInterstitialClosed() {
        if (isCB) {
            MainActivity.instance.callJS(interstitialClosedCB);
        } else {
            AdMgr.instance().onInterstitialClosed();
        }
    }

    public void showRewardVideo() {
        SLog.i("Admob Show Reward Video");
        if (admobRewardVideo == null) return;
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                if (admobRewardVideo.isLoaded()) {
                    admobRewardVideo.show();
                    onRewardVideoState(true);
                } else {
                    onRewardVideoState(false);
                    loadRewardVideo();
                }
            }
        });
    }

    /**
     * Unlike loadInterstitial, this sends a new request even if one is already in progress.
     */
    public void loadRewardVideo() {
        SLog.i("Admob Load Reward Video");
        isRewardVideoLoaded = false;
        if (admobRewardVideo == null) return;
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(MainActivity.instance.getResources().getString(R.string.device_admob_test)).build();
        admobRewardVideo.loadAd(MainActivity.instance.getResources().getString(R.string.admob_video), adRequest);
    }

    public void onRewardVideoState(boolean state) {
        if (isCB) {
            MainActivity.instance.callJS(rewardVideoStateCB, String.valueOf(state ? 1 : 0));
        } else {
            AdMgr.instance().onRewardVideoState(state);
        }
    }

    public void onRewardVideoLoaded() {
        isRewardVideoLoaded = true;
        if (isCB) {
            MainActivity.instance.callJS(rewardVideoLoadedCB);
        } else {
            AdMgr.instance().onRewardVideoLoaded();
        }
    }

    public void onRewardVideoRewarded() {
        if (isCB) {
            MainActivity.instance.callJS(rewardVideoRewardedCB);
        } else {
            AdMgr.instance().onRewardVideoRewarded();
        }
    }

    public void onRewardVideoSkiped() {
        if (isCB) {
            MainActivity.instance.callJS(rewardVideoSkipedCB);
        } else {
            AdMgr.instance().onRewardVideoSkiped();
        }
    }

    /**
     * onResume, onPause and onDestroy forward activity lifecycle events to the rewarded video
     * object, and do nothing before SDK initialization has created it.
     */
    public void onResume(Context c) {
        if (admobRewardVideo != null) {
            admobRewardVideo.resume(c);
        }
    }

    public void onPause(Context c) {
        if (admobRewardVideo != null) {
            admobRewardVideo.pause(c);
        }
    }

    public void onDestroy(Context c) {
        if (admobRewardVideo != null) {
            admobRewardVideo.destroy(c);
        }
    }
}
