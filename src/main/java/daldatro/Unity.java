/*
 * Initialises Unity Ads with IDs read from string resources and shows interstitial and rewarded
 * placements. SDK listener events are matched by placement ID and turned into loaded, closed,
 * rewarded or skipped events. Each event goes to a script function through callJS once either
 * callback setter has set isCB, and to the matching AdMgr method otherwise.
 */
package daldatro;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import emulator.MainActivity;
import emulator.SLog;
import emulator.nes.snes.gba.gbc.mame.retro.classic.nostalgianes.supertwo.R;

public class Unity implements IUnityAdsExtendedListener {
    private static Unity _inst;
    public static Unity instance()
    {
        if  (_inst == null) _inst = new Unity();
        return _inst;
    }

    /**
     * Set by either setter and never reset, so after only setInterstitialCallback, reward events
     * also go to callJS, with the names still at their empty defaults.
     */
    public boolean isCB = false;
    public String interstitialStateCB = "";
    public String interstitialLoadedCB = "";
    public String interstitialClosedCB = "";
    public String rewardVideoStateCB = "";
    public String rewardVideoLoadedCB = "";
    public String rewardVideoRewardedCB = "";
    public String rewardVideoSkipedCB = "";

    private String interstitialID = "";
    private String rewardID = "";
    private String unityAdsID = "";

    /**
     * Runs on the first instance() call; any failure, such as a missing resource, is only logged
     * and the object is still created. The false argument to initialize turns test mode off.
     */
    public Unity()
    {
        try {
            SLog.i("UnityAds Inititial");
            unityAdsID = MainActivity.instance.getResources().getString(R.string.unity_ads_id);
            interstitialID = MainActivity.instance.getResources().getString(R.string.unity_ads_interstitial);
            rewardID = MainActivity.instance.getResources().getString(R.string.unity_ads_reward);
            UnityAds.initialize(MainActivity.instance,unityAdsID,false);
            UnityAds.addListener(this);
        }
        catch (Exception e){
            SLog.i( "UnityAds Inititial Error " +  e.getMessage());
        }
    }

    public void setInterstitialCallback(String onState, String onLoaded, String onClosed){
        isCB = true;
        interstitialStateCB = onState;
        interstitialLoadedCB = onLoaded;
        interstitialClosedCB = onClosed;
    }
    public void setRewardVideoCallback(String onState, String onCache, String onSkip, String onReward){
        isCB = true;
        rewardVideoStateCB = onState;
        rewardVideoLoadedCB = onCache;
        rewardVideoSkipedCB  = onSkip;
        rewardVideoRewardedCB = onReward;
    }

    ////// simple interstitial
    public boolean isInterstitial(){
        // Asks the SDK whether the interstitial placement has an ad ready to show now.
        return UnityAds.isReady(interstitialID);
    }
    public boolean isRewardVideo(){
        return UnityAds.isReady(rewardID);
    }

    public void showInterstitial(){
        // The state callback gets 1 only when the ad was ready and show was requested, 0
        // otherwise; the close arrives later through onUnityAdsFinish.
        boolean isShow = false;
        if( UnityAds.isReady(interstitialID) == true)
        {
            UnityAds.show(MainActivity.instance, interstitialID);
            isShow = true;
        }
        onInterstitialState(isShow);
    }

    public void onInterstitialState(boolean isShow){
        if( isCB)
            MainActivity.instance.callJS(interstitialStateCB, String.valueOf(isShow ? 1 : 0));
        else
            AdMgr.instance().onInterstitialState(isShow);
    }
    public void onInterstitialLoaded(){
        if( isCB)
            MainActivity.instance.callJS(interstitialLoadedCB);
        else
            AdMgr.instance().onInterstitialLoaded();
    }
    public void onInterstitialClosed(){
        if( isCB)
            MainActivity.instance.callJS(interstitialClosedCB);
        else
            AdMgr.instance().onInterstitialClosed();
    }


    ///// reward video
    public void showRewardVideo(){
        // Same pattern as showInterstitial; reward or skip arrives later through onUnityAdsFinish.
        boolean isShow = false;
        if( UnityAds.isReady(rewardID) == true)
        {
            UnityAds.show(MainActivity.instance, rewardID);
            isShow = true;
        }
        onRewardVideoState(isShow);
    }

    public void onRewardVideoState(boolean isShow){
        if( isCB)
            MainActivity.instance.callJS(rewardVideoStateCB, String.valueOf(isShow ? 1 : 0));
        else
            AdMgr.instance().onRewardVideoState(isShow);
    }

    public void onRewardVideoLoaded(){
        if( isCB)
            MainActivity.instance.callJS(rewardVideoLoadedCB);
        else
            AdMgr.instance().onRewardVideoLoaded();
    }
    public void onRewardVideoRewarded(){
        if( isCB)
            MainActivity.instance.callJS(rewardVideoRewardedCB);
        else
            AdMgr.instance().onRewardVideoRewarded();
    }
    public void onRewardVideoSkiped(){
        if( isCB)
            MainActivity.instance.callJS(rewardVideoSkipedCB);
        else
            AdMgr.instance().onRewardVideoSkiped();
    }
    /**
     * Only a COMPLETED finish counts as rewarded; skipped or errored finishes go to the skip
     * event.
     */
    public void onRewardVideoFinish(boolean isCompleted){
        if( isCompleted)
            onRewardVideoRewarded();
        else
            onRewardVideoSkiped();
    }

    /////// LISTENER /////////////////



    @Override
    public void onUnityAdsReady(String placementId) {
        // The two checks run independently, so if both IDs were equal, one ready event would
        // report both loads.
        if( interstitialID.equals(placementId))
        {
            onInterstitialLoaded();
        }
        if( rewardID.equals(placementId)){
            onRewardVideoLoaded();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // A reward finish is reported as rewarded or skipped, while an interstitial finish of any
        // state is reported as closed.
        if( rewardID.equals(placementId)){
            onRewardVideoFinish(result == UnityAds.FinishState.COMPLETED);
        }

        if( interstitialID.equals(placementId))
        {
            onInterstitialClosed();
        }
    }

    /**
     * Errors, clicks, placement state changes and starts are ignored and reach neither script nor
     * AdMgr.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
    }

    @Override
    public void onUnityAdsClick(String placementId) {

    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }
}
