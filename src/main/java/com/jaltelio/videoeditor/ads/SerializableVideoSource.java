/*
 * Base for video sources that walk an ordered list of placement ids. The first id and the first
 * limit are taken at construction, and subclasses move to the next id through loadNextPlacement.
 * loadAd counts tries, creates an ad for the requested id only when none exists, and then asks the
 * subclass to load. Subclass callbacks call onAdLoaded, onStart, onCompleted and onClosed to reach
 * the listener. All retries run on one Handler, which subclasses clear on release.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.teldetra.one.utils.SPCenter;

import java.util.List;

public abstract class SerializableVideoSource implements VideoAd {

    protected static int LOAD_WITINT_TIME = 5000;
    protected static int MAX_LOAD_TRY_TIME = 5;
    protected Context context;
    protected int tryLoadTime = 0;
    protected int showTime = 0;
    protected Handler handler = new Handler();
    protected List<String> placementIds;
    protected List<Integer> limitTimes;
    protected String reason = "";
    protected String currentPlacementId;
    protected int plimitTime;
    protected IVideoAdListener iVideoAdListener;

    public SerializableVideoSource(List<String> placementIds, List<Integer> limitTimes, IVideoAdListener iVideoAdListener) {
        this.placementIds = placementIds;
        this.limitTimes = limitTimes;
        // Both lists must be non-empty, or get(0) throws IndexOutOfBoundsException.
        this.currentPlacementId = placementIds.get(0);
        this.plimitTime = limitTimes.get(0);
        this.iVideoAdListener = iVideoAdListener;
    }

    @Override
    public void loadAd(Context context) {
        loadAd(context, currentPlacementId);
    }

    protected void loadAd(Context context, String placementId) {
        if (context == null) {
            destory();
            return;
        }
        this.context = context;
        // Trace: calls made with tryLoadTime 0 to 5 go on to load, six in all. The seventh call
        // resets the counter to 0 and returns, so the call after it starts a fresh round.
        if (tryLoadTime > MAX_LOAD_TRY_TIME) {
            tryLoadTime = 0;
            return;
        }
        tryLoadTime++;

        // The placement changes only when no ad exists yet. Otherwise placementId is not used and
        // the current placement reloads. Creating a new ad restarts the show counter; the try
        // counter restarts in loadNextPlacement, so failed loads reach the cap.
        if (isVideoAdNull()) {
            this.currentPlacementId = placementId;
            initVideo(context, placementId);
            showTime = 0;
        }
        loadVideo();
    }

    protected abstract void loadVideo();

    protected abstract void initVideo(Context context, String placementId);

    protected abstract boolean isVideoAdNull();

    protected abstract void destory();

    @Override
    public boolean show(String reason) {
        this.reason = reason;
        // No show cap is applied here; showAd alone decides whether anything plays.
        return showAd();
    }

    protected abstract boolean showAd();

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestory() {
        destory();
        context = null;
    }

    protected void loadNextPlacement() {
        // Example: ids [A, B, C] with current B gives index 1, so C is loaded. With current C, the
        // last id, the counter is only reset and loading stops until another loadAd. indexOf finds
        // the first match when ids repeat, and an id missing from the list gives -1, which loads
        // index 0.
        if (!TextUtils.equals(currentPlacementId, placementIds.get(placementIds.size() - 1))) {
            tryLoadTime = 0;
            loadAd(context, placementIds.get(placementIds.indexOf(currentPlacementId) + 1));
        } else {
            tryLoadTime = 0;
        }
    }

    protected void onCompleted(String source) {
        if (iVideoAdListener != null) {
            iVideoAdListener.onCompleted(source);
        }
    }

    protected void onAdLoaded() {
        if (iVideoAdListener != null) {
            iVideoAdListener.onAdLoaded();
        }
    }

    protected void onError() {
        if (iVideoAdListener != null) {
            iVideoAdListener.onError();
        }
    }

    protected void onClosed() {
        if (iVideoAdListener != null) {
            iVideoAdListener.onClosed("");
        }
        recordTime();
    }

    /**
     * A start counts one show and clears the try counter, so the next load failures get a full
     * round of retries.
     */
    protected void onStart(String source) {
        showTime += 1;
        tryLoadTime = 0;
        if (iVideoAdListener != null) {
            iVideoAdListener.onStart(source);
        }
    }

    protected void recordTime() {
        SPCenter.INSTANCE.setLastShowAdTime();
    }

    @Override
    public void clearTryTime() {
        tryLoadTime = 0;
    }

    @Override
    public String reason() {
        return reason;
    }
}
