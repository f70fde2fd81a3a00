/*
 * Uses ButterKnife to bind VideoCameraActivity's JCameraView field to the view with id
 * jcameraview, and unbind clears that field and drops the held activity.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.jaltelio.videoeditor.R;

public class VideoCameraActivity_ViewBinding implements Unbinder {
    private VideoCameraActivity target;

    public VideoCameraActivity_ViewBinding(VideoCameraActivity target) {
        // The lookup starts at the window's root view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public VideoCameraActivity_ViewBinding(VideoCameraActivity target, View source) {
        this.target = target;

        target.mJCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'mJCameraView'", JCameraView.class);
    }

    @Override
    public void unbind() {
        VideoCameraActivity target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJCameraView = null;
    }
}
