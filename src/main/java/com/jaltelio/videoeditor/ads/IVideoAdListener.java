/*
 * Callback set for ad events; each method defaults to doing nothing, so implementers override only
 * the ones they need.
 */
package com.jaltelio.videoeditor.ads;

public interface IVideoAdListener {

    default void onError() {
    }

    default void onCompleted(String source) {
    }

    default void onStart(String source) {
    }

    default void onClosed(String reason) {
    }

    default void onAdLoaded() {

    }
}
