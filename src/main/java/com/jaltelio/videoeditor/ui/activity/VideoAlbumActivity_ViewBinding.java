/*
 * Uses ButterKnife to bind VideoAlbumActivity's RecyclerView field to the view with id
 * recyclerView, and unbind clears that field and drops the held activity.
 */
package com.jaltelio.videoeditor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltelio.videoeditor.R;

public class VideoAlbumActivity_ViewBinding implements Unbinder {
    private VideoAlbumActivity target;

    public VideoAlbumActivity_ViewBinding(VideoAlbumActivity target) {
        // The lookup starts at the window's root view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public VideoAlbumActivity_ViewBinding(VideoAlbumActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        VideoAlbumActivity target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
