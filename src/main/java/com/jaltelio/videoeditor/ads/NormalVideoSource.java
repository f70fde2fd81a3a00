/*
 * Base for single-placement video sources. Subclasses supply load, show and release, while this
 * class keeps the try counter, the show cap plimitTime, the listener and the shared handler. show
 * passes through only while fewer than plimitTime shows have been made; otherwise it triggers a
 * load and returns false. Start callbacks count shows and clear the try counter, and close
 * callbacks record the show time.
 */
package com.jaltelio.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.teldetra.one.utils.SPCenter;

public abstract class NormalVideoSource implements VideoAd {

    protected static int LOAD_WITINT_TIME = 1000;
    protected static int MAX_LOAD_TRY_TIME = 3;
    protected Context context;
    protected int tryLoadTime = 0;
    protected int showTime = 0;
    protected Handler handler = new Handler();
    protected int plimitTime;
    protected String reason = "";
    protected String currentPlacementId;
    protected IVideoAdListener iVideoAdListener;

    public NormalVideoSource(String placementId, int limitTime, IVideoAdListener iVideoAdListener) {
        this.currentPlacementId = placementId;
        this.plimitTime = limitTime;
        this.iVideoAdListener = iVideoAdListener;
    }

    @Override
    public void loadAd(Context context) {
        if (context == null) {
            destory();
            return;
        }
        this.context = context;
        // Loads run while tryLoadTime is at most 3, which gives four loads; unlike
        // SerializableVideoSource there is no reset here, so later calls do nothing until
        // clearTryTime or onStart clears the counter.
        if (tryLoadTime <= MAX_LOAD_TRY_TIME) {
            tryLoadTime++;
            loadVideo();
        }
    }

    protected abstract void loadVideo();

    protected abstract void destory();

    @Override
    public boolean show(String reason) {
        // With plimitTime 0, showAd is never reached and every show only triggers a load.
        if (showTime < plimitTime) {
            showTime++;
            this.reason = reason;
            return showAd();
        }
        loadAd(context);
        return false;
    }

    protected abstract boolean showAd();

    @Override
    public void onDestory() {
        destory();
        // After this, a show past the cap calls loadAd with a null context, which only calls
        // destory again.
        context = null;
    }

    protected void onCompleted(String source) {
        if (iVideoAdListener != null) {
            iVideoAdListener.onCompleted(source);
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
