/*
 * Adapts MoPub's static rewarded video API to SerializableVideoSource. MoPub keeps videos per
 * placement id, so this class holds no ad object, and "no ad" means no video is available for the
 * current placement. The listener is registered on the static API at load time. Failed loads retry
 * the same placement after LOAD_WITINT_TIME, except no fill, which moves on to the next id. A
 * close reports to the listener, records the show time and reloads.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;

import com.teldetra.one.utils.SPCenter;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.List;
import java.util.Set;

public class MopubRewardedVideoAd extends SerializableVideoSource implements MoPubRewardedVideoListener {

    private static String TAG = "MopubRewardedVideoAd";
    private boolean isRewardComplete = false;

    public MopubRewardedVideoAd(List<String> placementIds, List<Integer> limitTimes, IVideoAdListener iVideoAdListener) {
        super(placementIds, limitTimes, iVideoAdListener);
    }


    @Override
    public void onRewardedVideoLoadSuccess(String placementId) {
        onAdLoaded();
    }

    @Override
    public void onRewardedVideoLoadFailure(String placementId, MoPubErrorCode errorCode) {
        if (errorCode != null) {
            // No ad object exists to release here; after a failed load isVideoAdNull is true, so
            // the base accepts the next id.
            if (errorCode.getIntCode() == MoPubErrorCode.NO_FILL.getIntCode()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
    public void onRewardedVideoStarted(String placementId) {

    }

    @Override
    public void onRewardedVideoPlaybackError(String placementId, MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedVideoClicked(String placementId) {

    }

    @Override
    public void onRewardedVideoClosed(String placementId) {
        // The static listener hears every placement, so closes for any other id are ignored.
        if (!placementId.equals(currentPlacementId)) {
            return;
        }
        onClosed();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(context, currentPlacementId);
            }
        }, LOAD_WITINT_TIME);

        SPCenter.INSTANCE.setLastShowAdTime();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> placementIds, MoPubReward reward) {
        // The reward and the placement set are not checked; each completion that reaches this
        // listener is reported.
        onCompleted(TAG);
    }

    @Override
    protected boolean showAd() {
        if (!isReady()) {
            loadAd(context, currentPlacementId);
            return false;
        }
        MoPubRewardedVideos.showRewardedVideo(currentPlacementId);
        return true;
    }

    @Override
    protected boolean isVideoAdNull() {
        // This stays true until MoPub has a loaded video for the current id, so the base treats a
        // placement that is still loading as new and may switch ids.
        return !MoPubRewardedVideos.hasRewardedVideo(currentPlacementId);
    }

    @Override
    protected void initVideo(Context context, String placementId) {
        // The base sets currentPlacementId to placementId just before this call, so this requests
        // the new id; loadVideo then registers the listener and requests again while the video is
        // still unavailable.
        if (isVideoAdNull()) {
            MoPubRewardedVideos.loadRewardedVideo(currentPlacementId);
        }
    }

    @Override
    protected void loadVideo() {
        if (isVideoAdNull()) {
            MoPubRewardedVideos.setRewardedVideoListener(this);
            MoPubRewardedVideos.loadRewardedVideo(currentPlacementId);
        }
    }

    @Override
    protected void destory() {
        // Only queued retries are cleared; any video MoPub has loaded stays with MoPub.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isReady() {
        return !isVideoAdNull();
    }
}
