/*
 * Shows the splash layout, then refreshes remote configuration values and opens MainActivity once
 * the fetch-and-activate task finishes. getRemoteConfig runs from both onCreate and onRestart.
 * Each run applies the settings and defaults and then starts a new fetch, so returning to a
 * stopped splash starts the wait over.
 */
package com.jaltelio.videoeditor.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.jaltelio.videoeditor.R

class SplashActivity : AppCompatActivity() {

    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getRemoteConfig()
    }

    override fun onRestart() {
        super.onRestart()
        getRemoteConfig()
    }

    private fun getRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // An interval of zero lets every call fetch from the server instead of reusing recently
        // fetched values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0).build()

        mFirebaseRemoteConfig?.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)

        val task = mFirebaseRemoteConfig?.fetchAndActivate()

        // Bound to this activity, the listener is removed when it stops, so onRestart fetches
        // again and the next screen opens once a fetch completes while the splash is visible.
        task?.addOnCompleteListener(this,object :OnCompleteListener<Boolean>{
            override fun onComplete(task: Task<Boolean>) {
                // Completion fires on failure as well as success, so a failed fetch still leads to
                // MainActivity, and finish keeps the splash out of the back stack.
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }
}
