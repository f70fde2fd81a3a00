/*
 * Wraps one AdMob interstitial unit behind VideoAd. loadAd builds the InterstitialAd and its
 * listener once, then requests an ad, and show displays a loaded ad or else starts another load.
 * The listener drives the rest of the cycle. A failed load schedules another loadAd after 3000 ms.
 * Opening reports both onStart and onCompleted to the IVideoAdListener. Closing reports onClosed,
 * stamps the last-show time in SPCenter and reloads at once. tryLoadTime counts requests since the
 * last success, so retries stop after a few tries.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.teldetra.one.utils.SPCenter;

public class AdmobInterstitialAd implements VideoAd {

    private static String TAG = "AdmobInterstitialAd";

    private IVideoAdListener listener;

    protected String currentPlacementId;

    private InterstitialAd mInterstitialAd;

    /**
     * Counts load requests since the last successful load or reset. loadAd refuses a call and
     * zeroes the counter once it exceeds 3. From 0, four requests go out (counter 1 to 4) before a
     * fifth call is dropped, and the call after that starts afresh.
     */
    protected int tryLoadTime = 0;

    protected String reason = "";

    protected Context context;

    @Override
    public void clearTryTime() {
        tryLoadTime = 0;
    }

    @Override
    public void onDestory() {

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

    /**
     * current_load_time is not stored, so the counter always starts at 0.
     */
    public AdmobInterstitialAd(String adPlacementId, int current_load_time, IVideoAdListener listener) {
        this.currentPlacementId = adPlacementId;
        this.listener = listener;
    }

    @Override
    public void loadAd(final Context context) {
        // A null context also zeroes the counter, so the next call with a real context starts a
        // full run of retries.
        if (context == null || tryLoadTime > 3) {
            tryLoadTime = 0;
            return;
        }
        this.context = context;
        // The ad and its listener are created only once. The listener captures the context of this
        // first call, so later retries and reloads use it even if a different context is passed
        // afterwards.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(context);

            mInterstitialAd.setAdUnitId(currentPlacementId);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    clearTryTime();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // new Handler() binds to the looper of the thread delivering the callback.
                    // This pending retry is not cancelled anywhere in this class.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(context);
                        }
                    }, 3000);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (listener != null) {
                        listener.onStart(TAG);
                        listener.onCompleted(TAG);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.onClosed("");
                    }
                    //设置时间戳
                    SPCenter.INSTANCE.setLastShowAdTime();
                    // Reloading right after the close keeps an ad ready for the next show call.
                    loadAd(context);
                }
            });
        }

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        tryLoadTime++;
    }

    @Override
    public boolean show(String reason) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (mInterstitialAd.isLoaded()) {
                this.reason = reason;
                mInterstitialAd.show();
                return true;
            }
        } else {
            // A miss starts a load so that a later show can succeed; this call still returns
            // false.
            loadAd(context);
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Maps AdMob request error codes to names and falls back to "UNKNOWN" for any other code.
     */
    public String getErrorCodeString(int errcode) {
        String msg = "UNKNOWN";
        if (errcode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            msg = "ERROR_CODE_NETWORK_ERROR";
        }
        if (errcode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            msg = "ERROR_CODE_INTERNAL_ERROR";
        }
        if (errcode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            msg = "ERROR_CODE_INTERNAL_ERROR";
        }
        if (errcode == AdRequest.ERROR_CODE_NO_FILL) {
            msg = "ERROR_CODE_NO_FILL";
        }
        return msg;


    }
}
