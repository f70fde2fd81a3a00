/*
 * Shows the album screen. ButterKnife fills mRecyclerView once the layout is set, and the list is
 * given a vertical LinearLayoutManager. The binding is released in onDestroy, which sets the field
 * back to null.
 */
package com.jaltelio.videoeditor.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.jaltelio.videoeditor.R

class VideoAlbumActivity : AppCompatActivity() {

    // Public field, assigned by VideoAlbumActivity_ViewBinding.
    @JvmField
    var mRecyclerView: RecyclerView? = null

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_album)
        // Has to follow setContentView so the views to bind exist; the returned Unbinder is kept
        // for onDestroy.
        unbinder = ButterKnife.bind(this)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
    }

    override fun onDestroy() {
        // Runs once per destroy; unbinding the same binding a second time throws
        // IllegalStateException, as AppJobsTest shows.
        unbinder?.unbind()
        super.onDestroy()
    }
}
