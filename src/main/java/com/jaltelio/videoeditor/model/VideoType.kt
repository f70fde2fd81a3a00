/*
 * Enumerates constants that each carry a string value; the interstitial entries use camel-case
 * values built from their base names.
 */
package com.jaltelio.videoeditor.model

enum class VideoType(var value: String) {
    FACEBOOK("facebook"),
    ADMOB("admob"),
    APPLOVIN("applovin"),
    VUNGLE("vungle"),
    UNITY("unity"),
    ADMOB_INTERSTITIAL("admobInterstitial"),
    FACEBOOK_INTERSTITIAL("facebookInterstitial"),
    MOPUB_INTERSTITIAL("mopubInterstitial"),
    MOPUB("mopub"),
    APPLOVIN_INTERSTITIAL("applovinInterstitial");
}
