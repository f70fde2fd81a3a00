/*
 * Drives one MoPub interstitial placement directly through VideoAd, without the shared base
 * classes. loadAd builds the interstitial once, attaches a listener and loads. Failed loads other
 * than no fill are retried after three seconds. A dismissal reports the close, records the show
 * time and loads again. A try counter caps the loads, and show plays a ready ad or else starts a
 * load and returns false.
 */
package com.jaltelio.videoeditor.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.teldetra.one.utils.SPCenter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialAd implements VideoAd {

    private static String TAG = "MopubInterstitialAd";
    protected Context context;
    protected int tryLoadTime = 0;
    private Handler handler = new Handler();
    protected String reason = "";
    private MoPubInterstitial interstitialAd;
    protected String currentPlacementId;
    private IVideoAdListener listener;

    public MopubInterstitialAd(String currentPlacementId, IVideoAdListener listener) {
        this.currentPlacementId = currentPlacementId;
        this.listener = listener;
    }

    @Override
    public void loadAd(Context context) {
        // Counter trace: calls made with tryLoadTime 0 to 3 load and raise it, which gives four
        // loads. The fifth call resets it to 0 and loads nothing, so the call after that starts a
        // new round. Successful loads do not reset it; only this cap and clearTryTime do.
        if (context == null || tryLoadTime > 3) {
            tryLoadTime = 0;
            return;
        }
        this.context = context;
        if (interstitialAd == null) {
            // The cast requires an Activity; any other Context throws ClassCastException here.
            interstitialAd = new MoPubInterstitial((Activity) context, currentPlacementId);
            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    // No fill is not retried, so loading stops until the next loadAd or show call.
                    if (errorCode.getIntCode() != MoPubErrorCode.NO_FILL.getIntCode()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAd(context);
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    if (listener != null)
                        listener.onStart(TAG);
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    if (listener != null)
                        listener.onClosed("");
                    SPCenter.INSTANCE.setLastShowAdTime();
                    loadAd(context);
                }
            });
        }
        // Queued retries are dropped before loading, so only this load is pending.
        handler.removeCallbacksAndMessages(null);
        interstitialAd.load();
        tryLoadTime++;
    }

    @Override
    public boolean show(String reason) {
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                // The reason is stored only when an ad is actually shown, so reason() gives the
                // reason of the last shown ad.
                this.reason = reason;
                interstitialAd.show();
                return true;
            }
        }
        // The load uses the last stored context; before the first loadAd that context is null, and
        // the call returns without loading.
        loadAd(context);
        return false;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void clearTryTime() {
        tryLoadTime = 0;
    }

    @Override
    public String reason() {
        return reason;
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
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
