/*
 * Wraps a Facebook rewarded video in the placement-walking logic of SerializableVideoSource. The
 * base decides when to create an ad for a placement and when to load it, and this class supplies
 * create, load, show and release. Its SDK callbacks feed results back through the base helpers. A
 * close, or a failed load, schedules another load on the shared handler after LOAD_WITINT_TIME.
 * No-fill and too-frequent errors release the ad and move on to the next placement id in the list.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.List;

public class FacebookRewardedVideo extends SerializableVideoSource implements RewardedVideoAdListener {

    private static String TAG = "FacebookRewardedVideo";
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedVideo(List<String> placementIds, List<Integer> limitTimes, IVideoAdListener iVideoAdListener) {
        super(placementIds, limitTimes, iVideoAdListener);
    }

    @Override
    protected boolean isVideoAdNull() {
        return rewardedVideoAd == null;
    }

    @Override
    protected void initVideo(Context context, String placementId) {
        rewardedVideoAd = new RewardedVideoAd(context, placementId);
        rewardedVideoAd.setAdListener(this);
    }

    @Override
    protected void loadVideo() {
        // Loading is skipped while a valid ad is already loaded, so repeated loadAd calls never
        // discard a ready ad; an invalidated ad is loaded again.
        if (!rewardedVideoAd.isAdLoaded() || rewardedVideoAd.isAdInvalidated()) {
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    protected void destory() {
        // Queued delayed reloads are removed first, so a pending retry cannot recreate the ad
        // after it has been released.
        handler.removeCallbacksAndMessages(null);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    protected boolean showAd() {
        // A show that is not ready returns false and starts a load for the current placement, so
        // the caller has to try show again later.
        if (!isReady()) {
            loadAd(context, currentPlacementId);
            return false;
        }
        rewardedVideoAd.show();
        return true;
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void onRewardedVideoCompleted() {
        onCompleted(TAG);
    }

    @Override
    public void onRewardedVideoClosed() {
        onClosed();
        // The ad object is kept after close, so isVideoAdNull stays false and the delayed reload
        // reuses the same placement instead of switching ids.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(context, currentPlacementId);
            }
        }, LOAD_WITINT_TIME);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (adError != null) {
            // Other error codes, and a null error, retry the same placement after the delay; base
            // loadAd stops once its try counter passes MAX_LOAD_TRY_TIME, unless an impression
            // resets it.
            if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE || adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // loadAd takes a new placement only when there is no ad object, so the
                        // current one is dropped first.
                        destory();
                        loadNextPlacement();
                    }
                }, LOAD_WITINT_TIME);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(context, currentPlacementId);
                    }
                }, LOAD_WITINT_TIME);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(context, currentPlacementId);
                }
            }, LOAD_WITINT_TIME);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        onAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // An impression counts as the start, which raises showTime and clears tryLoadTime in the
        // base.
        onStart(TAG);
    }
}
