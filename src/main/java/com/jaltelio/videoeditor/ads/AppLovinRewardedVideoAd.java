/*
 * Adapts an AppLovin MAX rewarded ad to SerializableVideoSource and supplies the init, load, show,
 * ready and teardown hooks that the base class defines. initVideo builds the MaxRewardedAd for a
 * placement with an Activity and attaches a listener. That listener reports completion once per
 * showing, reports the close, stamps the show time and reloads. It also retries failed loads on
 * the shared handler after LOAD_WITINT_TIME. loadVideo depends on initVideo having run, and it
 * skips the request while an ad is already ready.
 */
package com.jaltelio.videoeditor.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.teldetra.one.utils.SPCenter;

import java.util.List;

public class AppLovinRewardedVideoAd extends SerializableVideoSource {

    private static String TAG = "AdmobVideo";

    private MaxRewardedAd rewardedVideoAd;

    /**
     * Cleared when a video starts and set on the first reward, so repeated onUserRewarded calls
     * for one showing report onCompleted only once.
     */
    private boolean isRewardComplete = false;

    public AppLovinRewardedVideoAd(List<String> adPlacementIds, List<Integer> limitTimes, IVideoAdListener listener) {
        super(adPlacementIds, limitTimes, listener);
    }

    @Override
    protected boolean showAd() {
        if (!isReady()) {
            loadAd(context, currentPlacementId);
            return false;
        }
        rewardedVideoAd.showAd();
        return true;
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    @Override
    protected boolean isVideoAdNull() {
        return rewardedVideoAd == null;
    }

    @Override
    protected void initVideo(final Context context, final String placementId) {
        if (isVideoAdNull()) {
            // The cast requires an Activity. The ad object is obtained for this placement only
            // once, while isVideoAdNull stays false.
            rewardedVideoAd = MaxRewardedAd.getInstance(placementId, (Activity) context);
            rewardedVideoAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    isRewardComplete = false;
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }


                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (!isRewardComplete) {
                        onCompleted(TAG);
                        isRewardComplete = true;
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Inside the listener, context is the initVideo parameter captured at
                    // creation, not the inherited field.
                    onClosed();
                    //设置时间戳
                    SPCenter.INSTANCE.setLastShowAdTime();
                    // The one-argument loadAd is used here, while the failure path passes
                    // currentPlacementId explicitly.
                    loadAd(context);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(context, currentPlacementId);
                        }
                    }, LOAD_WITINT_TIME);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {

                }

            });

        }


    }

    @Override
    protected void loadVideo() {
        // Avoids requesting a new ad while a loaded one is still waiting.
        if (!isReady()) {
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    protected void destory() {
        handler.removeCallbacksAndMessages(null);
        // Teardown needs a stored context. Without one, the ad is not destroyed and only the
        // pending retries are cleared.
        if (rewardedVideoAd != null && context != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * This is the same lookup as in the interstitial: listed MAX codes map to names, and all
     * others map to "UNKOWN_ERROR".
     */
    public String getErrorCodeReason(int errcode) {
        switch (errcode) {
            case 204:
                return "NO_FILL";
            case -23:
                return "FULLSCREEN_AD_ALREADY_SHOWING";
            case -5601:
                return "NO_ACTIVITY";
            case -5201:
            case -800:
                return "INVALID_INTERNAL_STATE";
            case -5501:
                return "FORMAT_TYPE_NOT_SUPPORTED";
            case -5001:
                return "MEDIATION_ADAPTER_LOAD_FAILED";
            case -5101:
                return "MEDIATION_ADAPTER_TIMEOUT";
            case -5102:
                return "MEDIATION_ADAPTER_IMMEDIATE_TIMEOUT";
            case -5103:
                return "MEDIATION_ADAPTER_DISABLED";
            case -5002:
                return "MEDIATION_ADAPTER_AD_NOT_READY";
            case -5104:
                return "MEDIATION_ADAPTER_WRONG_TYPE";
            case -1:
                return "UNSPECIFIED_ERROR";
            default:
                return "UNKOWN_ERROR";
        }
    }

}
