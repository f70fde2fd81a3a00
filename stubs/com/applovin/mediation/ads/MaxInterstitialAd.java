// Stand-in for AppLovin MAX's MaxInterstitialAd: an interstitial that is never filled
// (no served package has this API).
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends NoFillAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
