// Stand-in for AppLovin MAX's MaxAd: an ad handed to listeners (no served package has this API).
package com.applovin.mediation;

public interface MaxAd {
}
