// Stand-in for AppLovin MAX's MaxReward: a reward handed to listeners
// (no served package has this API).
package com.applovin.mediation;

public interface MaxReward {
}
