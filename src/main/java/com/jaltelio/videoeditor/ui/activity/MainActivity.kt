/*
 * Builds the launch screen: the toolbar becomes the action bar, and ToolbarHelper puts the app
 * name in its own title view. Its VIP menu entry opens GetVipActivity with the source "main", and
 * the back arrow is hidden. Two buttons start the album and camera screens with explicit intents.
 * All wiring happens once, in onCreate.
 */
package com.jaltelio.videoeditor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.jaltelio.videoeditor.R
import com.jaltelio.videoeditor.helper.ToolbarHelper

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Must run before supportActionBar is read below, so that the action bar handed to
        // ToolbarHelper is this toolbar.
        setSupportActionBar(toolbar)
        // toolbar_title shows the title, so the action bar's own one is hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val toolbarHelper = ToolbarHelper(toolbar, supportActionBar)
        toolbarHelper.setTitle(getString(R.string.app_name))
        toolbarHelper.setMenuTitle(getString(R.string.vip)) {
            // "main" is the source extra; AppJobsTest reads it back as GetVipActivity.FROM_WHERE
            // on the started intent.
            GetVipActivity.launchActivity(this, "main")
        }
        // AppJobsTest expects this to leave DISPLAY_HOME_AS_UP cleared in the action bar's display
        // options.
        toolbarHelper.hideBackArrow()

        findViewById<Button>(R.id.btn_album).setOnClickListener {
            startActivity(Intent(this, VideoAlbumActivity::class.java))
        }
        findViewById<Button>(R.id.btn_camera).setOnClickListener {
            startActivity(Intent(this, VideoCameraActivity::class.java))
        }
    }
}
