/*
 * Entry points that script code calls to show ads; each passes its network id straight to AdMgr,
 * where 1 is Admob, 2 is Unity and any other value lets AdMgr choose.
 */
package jsb;

import daldatro.AdMgr;

public class Ads {
    public static void openAds(int adType) {
        AdMgr.instance().showInterstitial(adType);
    }

    public static void openVideoAds(int adType) {
        AdMgr.instance().showRewardVideo(adType);
    }
}
