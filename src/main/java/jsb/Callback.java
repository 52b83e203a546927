/*
 * Static entry points through which script code registers the names of its JavaScript callback
 * functions. Most calls store the names in the singleton that fires those events, such as
 * Downloader, AdMgr, Admob, Unity or PayMgr. The three static fields keep names here for other
 * code to read; cbSaveFiles, for example, is the target of the save list built in
 * Download.getSaveFiles.
 */
package jsb;

import downloader.Downloader;

import daldatro.AdMgr;
import daldatro.Admob;
import daldatro.PayMgr;
import daldatro.Unity;

public class Callback {
    /**
     * Names of script functions, empty until their setter runs; callJS is then called with
     * whatever name is stored.
     */
    public static String cbBackPress = "";
    public static String cbOpenRom = "";
    public static String cbSaveFiles = "";

    public static void setDownloaderCallback(String stateCB, String progressCB, String successCB, String errorCB) {
        Downloader.instance().setCallback(stateCB,progressCB,successCB,errorCB);
    }

    public static void setImageDownloadCallback(String imageCB) {
        Downloader.instance().setImageCallback(imageCB);
    }

    public static void setOpenRomSuccess(String cb) {
        cbOpenRom = cb;
    }

    public static void setGetSaveFilesCallback(String cb) {
        cbSaveFiles = cb;
    }

    /**
     * These names receive interstitial events from AdMgr, and from Admob only while Admob.isCB is
     * false.
     */
    public static void setAdsCallback(String stateCB, String loadCB, String closeCB) {
        AdMgr.instance().setAdsCallback(stateCB,loadCB,closeCB);
    }

    public static void setAdsVideoCallback(String stateCB, String loadCB, String exitCB, String rewardCB) {
        AdMgr.instance().setRewardVideoCallback(stateCB,loadCB,exitCB,rewardCB);
    }

    /**
     * Setting these sets Admob.isCB, so Admob sends its events to these names from then on instead
     * of the names set through setAdsCallback.
     */
    public static void setAdmobAdsCallback(String stateCB, String loadCB, String closeCB) {
        Admob.instance().setAdmobCallback(stateCB,loadCB,closeCB);
    }

    /**
     * Like setAdmobAdsCallback, this sets Admob.isCB.
     */
    public static void setAdmobAdsVideoCallback(String stateCB, String loadCB, String exitCB, String rewardCB) {
        Admob.instance().setAdmobVideoCallback(stateCB,loadCB,exitCB,rewardCB);
    }

    /**
     * Despite its name, this sets Unity's interstitial callbacks; setUnityRewardCallback sets its
     * reward-video callbacks.
     */
    public static void setUnityVideoCallback(String stateCB, String loadCB, String closeCB) {
        Unity.instance().setInterstitialCallback(stateCB,loadCB,closeCB);
    }

    public static void setUnityRewardCallback(String stateCB, String loadCB, String exitCB, String rewardCB) {
        Unity.instance().setRewardVideoCallback(stateCB,loadCB,exitCB,rewardCB);
    }

    public static void setPaymentCallback(String detailsCB, String successCB, String restoreCB) {
        PayMgr.instance().setCallback(detailsCB,successCB,restoreCB);
    }

    public static void setBackPress(String cb) {
        cbBackPress = cb;
    }
}
