/*
 * Checks which script callbacks the ad manager fires for interstitials and reward videos under the
 * ADW_ADMOB and ADW_UNITY constants. setUp resets the AdMgr and Admob singletons, clears Unity's
 * isCB flag and registers generic callback names, then builds AdMgr, so each test starts from a
 * fresh manager. assertEvals idles, compares the joined eval log with the expected calls and
 * clears the log, so each check covers only the calls made since the previous check.
 */
package daldatro;

import static org.junit.Assert.assertEquals;

import emulator.App;

import java.lang.reflect.Field;

import jsb.Ads;
import jsb.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void setUp() throws Exception {
        App.start();
        // Setting each static _inst to null makes the next instance() call build a new object, so
        // nothing an earlier test left in a singleton carries over.
        for (Class<?> type : new Class<?>[]{AdMgr.class, Admob.class}) {
            Field instance = type.getDeclaredField("_inst");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Unity.instance().isCB = false;
        Callback.setAdsCallback("adState", "adLoaded", "adClosed");
        Callback.setAdsVideoCallback("videoState", "videoLoaded", "videoSkipped", "videoRewarded");
        AdMgr.instance();
        App.idle();
    }

    private void assertEvals(String expected) {
        App.idle();
        assertEquals(expected, String.join(" ", App.evals()));
        ShadowLog.clear();
    }

    @Test
    public void admobInterstitialLoadsOnFirstShowThenShowsAndCloses() {
        Ads.openAds(AdMgr.ADW_ADMOB);
        // Under ADW_ADMOB the first show only loads, giving state "0" and adLoaded with no close;
        // the second shows with state "1", closes, and then loads the next ad.
        assertEvals("adState(\"0\"); adLoaded();");
        Ads.openAds(AdMgr.ADW_ADMOB);
        assertEvals("adState(\"1\"); adClosed(); adLoaded();");
    }

    @Test
    public void unityInterstitialShowsAtOnce() {
        Ads.openAds(AdMgr.ADW_UNITY);
        assertEvals("adState(\"1\"); adClosed(); adLoaded();");
    }

    @Test
    public void admobVideoLoadsOnFirstShowThenRewardsAndSkips() {
        Ads.openVideoAds(AdMgr.ADW_ADMOB);
        assertEvals("videoState(\"0\"); videoLoaded();");
        Ads.openVideoAds(AdMgr.ADW_ADMOB);
        assertEvals("videoState(\"1\"); videoRewarded(); videoSkipped(); videoLoaded();");
    }

    @Test
    public void unityVideoShowsAtOnceAndRewards() {
        Ads.openVideoAds(AdMgr.ADW_UNITY);
        assertEvals("videoState(\"1\"); videoRewarded(); videoLoaded();");
    }

    @Test
    public void nextInterstitialTurnsToUnityOnlyAfterAdmob() {
        assertEquals(AdMgr.ADW_ADMOB, AdMgr.instance().getNextInterstitial());
        // Passing 0 follows the manager's own choice: the events match the ADW_ADMOB loading
        // round, and afterwards the next interstitial becomes ADW_UNITY.
        Ads.openAds(0);
        assertEvals("adState(\"0\"); adLoaded();");
        assertEquals(AdMgr.ADW_UNITY, AdMgr.instance().getNextInterstitial());
        Ads.openAds(0);
        assertEquals(AdMgr.ADW_ADMOB, AdMgr.instance().getNextInterstitial());
    }

    @Test
    public void nextRewardVideoTurnsToUnityOnlyAfterAdmob() {
        assertEquals(AdMgr.ADW_ADMOB, AdMgr.instance().getNextRewardVideo());
        Ads.openVideoAds(0);
        assertEvals("videoState(\"0\"); videoLoaded();");
        assertEquals(AdMgr.ADW_UNITY, AdMgr.instance().getNextRewardVideo());
        Ads.openVideoAds(0);
        assertEvals("videoState(\"1\"); videoRewarded(); videoLoaded();");
        assertEquals(AdMgr.ADW_ADMOB, AdMgr.instance().getNextRewardVideo());
    }

    @Test
    public void networkNamesTakeOverOnceSet() {
        // Once network-specific names are set, they replace the generic ones for that network
        // only.
        Callback.setAdmobAdsCallback("admobState", "admobLoaded", "admobClosed");
        Ads.openAds(AdMgr.ADW_ADMOB);
        assertEvals("admobState(\"0\"); admobLoaded();");
        Callback.setAdmobAdsVideoCallback("admobVideoState", "admobVideoLoaded", "admobSkipped", "admobRewarded");
        Ads.openVideoAds(AdMgr.ADW_ADMOB);
        assertEvals("admobVideoState(\"0\"); admobVideoLoaded();");
        Ads.openAds(AdMgr.ADW_UNITY);
        assertEvals("adState(\"1\"); adClosed(); adLoaded();");
        // The names given to setUnityVideoCallback serve Unity interstitials from openAds, and
        // those given to setUnityRewardCallback serve openVideoAds; until both are set, the
        // generic names stay in use.
        Callback.setUnityVideoCallback("unityState", "unityLoaded", "unityClosed");
        Callback.setUnityRewardCallback("unityVideoState", "unityVideoLoaded", "unitySkipped", "unityRewarded");
        Ads.openAds(AdMgr.ADW_UNITY);
        assertEvals("unityState(\"1\"); unityClosed(); unityLoaded();");
        Ads.openVideoAds(AdMgr.ADW_UNITY);
        assertEvals("unityVideoState(\"1\"); unityRewarded(); unityVideoLoaded();");
    }
}
