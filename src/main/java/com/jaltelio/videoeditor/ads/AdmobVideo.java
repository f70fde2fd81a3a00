/*
 * Adapts the AdMob rewarded video to SerializableVideoSource, which owns placements, limits,
 * context, handler and retry delay. This class supplies the hooks initVideo, loadVideo, showAd,
 * isReady and destory, and handles AdMob's RewardedVideoAdListener callbacks itself. initVideo
 * must run before loadVideo, because loadVideo uses the ad without a null check. On close it
 * reports onClosed, requests the next ad and stamps the show time. A failed load schedules a retry
 * on the shared handler after LOAD_WITINT_TIME.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.teldetra.one.utils.SPCenter;

import java.util.List;

public class AdmobVideo extends SerializableVideoSource implements RewardedVideoAdListener {

    private static String TAG = "AdmobVideo";

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Set once completion has been reported for the current showing and cleared when an ad opens.
     * This way onRewarded and onRewardedVideoCompleted together yield a single onCompleted.
     */
    private boolean isRewardComplete = false;

    /**
     * Placement list, show limits, context, handler and retry delay are handled by
     * SerializableVideoSource.
     */
    public AdmobVideo(List<String> adPlacementIds, List<Integer> limitTimes, IVideoAdListener listener) {
        super(adPlacementIds, limitTimes, listener);
    }

    @Override
    public void onResume() {
        // resume and pause need the context the ad was loaded with, so before the first load both
        // are skipped.
        if (rewardedVideoAd != null && context != null) {
            rewardedVideoAd.resume(context);
        }
    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null && context != null) {
            rewardedVideoAd.pause(context);
        }
    }

    @Override
    protected boolean showAd() {
        if (!isReady()) {
            // When nothing is loaded, a load starts for the current placement and the show is
            // reported as failed.
            loadAd(context, currentPlacementId);
            return false;
        }
        rewardedVideoAd.show();
        return true;
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    protected boolean isVideoAdNull() {
        return rewardedVideoAd == null;
    }

    @Override
    protected void initVideo(Context context, String currentPlacementId) {
        if (isVideoAdNull()) {
            // The instance comes from MobileAds per context, not per placement; the placement is
            // supplied only at load time in loadVideo.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }
    }

    @Override
    protected void loadVideo() {
        rewardedVideoAd.loadAd(currentPlacementId, new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
    }

    @Override
    protected void destory() {
        // Pending retries are removed first so that none of them reloads after teardown. Nulling
        // the field lets the next initVideo build a fresh instance.
        handler.removeCallbacksAndMessages(null);
        if (rewardedVideoAd != null && context != null) {
            rewardedVideoAd.destroy(context);
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        isRewardComplete = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        onStart(TAG);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onClosed();
        //设置时间戳
        this.loadAd(context);
        SPCenter.INSTANCE.setLastShowAdTime();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (!isRewardComplete) {
            onCompleted(TAG);
            isRewardComplete = true;
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The retry runs on the base class handler, so destory can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(context, currentPlacementId);
            }
        }, LOAD_WITINT_TIME);
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (!isRewardComplete) {
            onCompleted(TAG);
            isRewardComplete = true;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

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
