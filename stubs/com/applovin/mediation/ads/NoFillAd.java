// Base of the AppLovin MAX ad stand-ins: an ad service without its servers, so every load is
// answered with no fill (204) on the main looper and no ad is ever ready to show.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

abstract class NoFillAd {
    static final int NO_FILL = 204;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    NoFillAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        // Nothing is ever ready, so there is nothing to show.
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
