/*
 * Hosts the camera screen. ButterKnife fills mJCameraView after the layout is inflated, and
 * onDestroy releases that binding, which leaves the field null again.
 */
package com.jaltelio.videoeditor.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cjt2325.cameralibrary.JCameraView
import com.jaltelio.videoeditor.R

class VideoCameraActivity : AppCompatActivity() {

    // Public field, assigned by VideoCameraActivity_ViewBinding.
    @JvmField
    var mJCameraView: JCameraView? = null

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_camera)
        // Kept so that onDestroy can release this binding before the activity goes.
        unbinder = ButterKnife.bind(this)
    }

    override fun onDestroy() {
        unbinder?.unbind()
        super.onDestroy()
    }
}
