/*
 * Wraps one AppLovin MAX interstitial unit behind VideoAd. loadAd creates the MaxInterstitialAd
 * and its listener on first use, cancels any queued retry and requests an ad. show displays a
 * ready ad or starts a new load. The listener reports onStart and onCompleted at display and
 * onClosed at hide, then stamps the last-show time and reloads. On a failed load it logs a
 * readable reason and retries after 3000 ms on the class's own handler, which onDestory clears.
 */
package com.jaltelio.videoeditor.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.teldetra.one.utils.SPCenter;

public class AppLovinInterstitialAd implements VideoAd {

    private static String TAG = "AppLovinInterstitialAd";

    private IVideoAdListener listener;

    protected String currentPlacementId;

    private MaxInterstitialAd interstitialAd;

    /**
     * Nothing in this class zeroes the counter on a successful load. It returns to 0 only through
     * clearTryTime, or when loadAd refuses a call once it is past 3.
     */
    protected int tryLoadTime = 0;

    /**
     * Holds every delayed retry, so clearing it in loadAd and onDestory drops them all at once.
     */
    private Handler handler = new Handler();

    @Override
    public void clearTryTime() {
        tryLoadTime = 0;
    }

    @Override
    public void onDestory() {
        // Queued retries are dropped and the ad is released, so neither keeps the host screen.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String reason() {
        return reason;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    protected String reason = "";

    protected Context context;

    public AppLovinInterstitialAd(String adPlacementId, IVideoAdListener listener) {
        this.currentPlacementId = adPlacementId;
        this.listener = listener;
    }

    @Override
    public void loadAd(final Context context) {
        // Example: after four requests the counter is 4. The next call resets it to 0 and loads
        // nothing, so failure-driven retries stop until something calls loadAd again.
        if (context == null || tryLoadTime > 3) {
            tryLoadTime = 0;
            return;
        }
        this.context = context;

        if (interstitialAd == null) {
            // MAX needs an Activity here, and any other Context type makes this cast throw. The
            // listener below captures this first context for all later reloads.
            interstitialAd = new MaxInterstitialAd(currentPlacementId, (Activity) context);

            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (listener != null) {
                        // As for the AdMob interstitial, both events are reported at display.
                        listener.onStart(TAG);
                        listener.onCompleted(TAG);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (listener != null) {
                        listener.onClosed("");
                    }
                    //设置时间戳
                    SPCenter.INSTANCE.setLastShowAdTime();
                    // Reloading on hide keeps the next show ready, and each such reload also
                    // increments the counter.
                    loadAd(context);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    // The reason is logged under the tag "Ads" before the retry is scheduled.
                    Log.e("Ads", getErrorCodeReason(errorCode));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(context);
                        }
                    }, 3000);

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {

                }
            });
        }

        // At most one retry is queued at any time, because a direct load call supersedes one
        // scheduled by an earlier failure.
        handler.removeCallbacksAndMessages(null);
        interstitialAd.loadAd();
        tryLoadTime++;
    }

    @Override
    public boolean show(String reason) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            this.reason = reason;
            interstitialAd.showAd();
            return true;
        }
        loadAd(context);
        return false;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }


    /**
     * Translates MAX error codes to names through the fixed table below; any code not listed gives
     * "UNKOWN_ERROR".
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
