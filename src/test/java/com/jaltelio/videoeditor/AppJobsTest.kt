package com.jaltelio.videoeditor

import android.content.Intent
import com.jaltelio.videoeditor.ui.activity.MainActivity
import com.jaltelio.videoeditor.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class AppJobsTest {
    @Test
    fun splashOpensMainWhenFetchCompletes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) {
            Thread.sleep(20); ShadowLooper.idleMainLooper()
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }
}
