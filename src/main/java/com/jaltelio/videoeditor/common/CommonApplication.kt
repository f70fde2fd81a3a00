/*
 * Application subclass that stores its base context in a static AppContext before onCreate, then
 * sets up multidex, EventLogger and Utils.
 */
package com.jaltelio.videoeditor.common

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.blankj.utilcode.util.Utils
import com.jaltelio.videoeditor.utils.EventLogger

class CommonApplication : MultiDexApplication() {

    companion object {
        const val TAG = "VideoApp"
        lateinit var AppContext: Context
        const val KEY_INVITE_USER_ID = "af_referrer_customer_id"
        const val ADMOB_ID = "YOUR_ADMOB_APP_ID"
        const val VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID"
        const val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so code reading AppContext during startup sees
        // it set. If base is null, the application itself is used.
        AppContext = base ?: this
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        EventLogger.init(this)
        Utils.init(this)
    }
}
