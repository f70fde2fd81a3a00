package com.jaltelio.videoeditor.ads;

import android.content.Context;

/**
 * Common contract for the ad sources here: loading, a readiness check, showing with a reason,
 * lifecycle hooks and a reset of the try counter.
 */
public interface VideoAd {

    void loadAd(Context context);

    boolean isReady();

    boolean show(String source);

    void onResume();

    void onDestory();

    void clearTryTime();

    String reason();

    void onPause();
}
