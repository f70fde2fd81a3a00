/*
 * Wraps one Facebook ads interstitial behind VideoAd. loadAd creates the InterstitialAd with its
 * listener once, drops any queued retry and requests an ad. show displays the ad only when it is
 * loaded and not invalidated; otherwise it starts a load. The listener reports onStart when the ad
 * is displayed, onCompleted when its impression is logged, and onClosed on dismissal, after which
 * it stamps the show time and reloads. Load errors are retried after 3000 ms, except for the codes
 * listed in onError.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.teldetra.one.utils.SPCenter;

public class FacebookInterstitialAd implements VideoAd {

    private static String TAG = "FacebookInterstitialAd";

    private IVideoAdListener listener;

    protected String currentPlacementId;

    private InterstitialAd interstitialAd;

    protected int tryLoadTime = 0;

    /**
     * Holds the delayed retries so that loadAd and onDestory can cancel them together.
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

    public FacebookInterstitialAd(String adPlacementId, IVideoAdListener listener) {
        this.currentPlacementId = adPlacementId;
        this.listener = listener;
    }

    @Override
    public void loadAd(final Context context) {
        if (context == null || tryLoadTime > 3) {
            tryLoadTime = 0;
            return;
        }
        this.context = context;
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context, currentPlacementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (listener != null) {
                        listener.onStart(TAG);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A successful load resets the counter, so the next run of failures gets four
                    // requests again.
                    clearTryTime();
                }

                @Override
                public void onError(Ad ad, AdError e) {
                    // these error codes are not retried
                    if (e.getErrorCode() == AdError.NO_FILL_ERROR_CODE
                            || e.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE
                            || e.getErrorCode() == AdError.LOAD_CALLED_WHILE_SHOWING_AD
                    ) {
                        return;
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Retries reuse the context captured when the listener was created,
                            // not the one from later calls.
                            loadAd(context);
                        }
                    }, 3000);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Completion is tied to the logged impression, not to display, so a displayed
                    // ad whose impression is never logged reports onStart without onCompleted.
                    if (listener != null) {
                        listener.onCompleted(TAG);
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (listener != null) {
                        listener.onClosed("");
                    }
                    //设置时间戳
                    SPCenter.INSTANCE.setLastShowAdTime();
                    loadAd(context);
                }
            });
        }

        // Clears any retry queued by an earlier failure so that only this request is in flight.
        handler.removeCallbacksAndMessages(null);
        interstitialAd.loadAd();
        tryLoadTime++;
    }

    @Override
    public boolean show(String reason) {
        // An invalidated ad counts as not ready even when it is loaded, so it triggers a fresh
        // load instead of being shown.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            this.reason = reason;
            interstitialAd.show();
            return true;
        }
        loadAd(context);
        return false;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

}
