/*
 * Starts from one intent and follows the app screen by screen, for at most five screens. Each
 * activity is set up and its looper idled. The visible texts of its window are printed depth
 * first, and the window is drawn into a bitmap saved as PNG. Then the loop waits for the next
 * activity it starts. describe skips hidden views together with their children and marks clickable
 * texts as buttons.
 */
package com.jaltelio.videoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start (not a test): `mvn -q test -Dtest=AppStart [-Dactivity=.ui.activity.X]
 * [-Dextras=key=value,...]`. Starts the manifest's launcher activity, or the one named, follows
 * the activities each screen starts, prints what each shows and writes target/screen-N.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val name = System.getProperty("activity")
        // A name starting with "." is appended to the package name, so ".ui.activity.X" becomes
        // packageName + ".ui.activity.X"; any other name is used as a full class name.
        var intent: Intent? = if (name.isNullOrEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)
        else Intent().setClassName(context, if (name.startsWith(".")) context.packageName + name else name)
        // Entries without "=" are dropped, and each remaining one splits at its first "=", so
        // "a=b=c" gives key "a" and value "b=c". Values are always put as strings.
        System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
            intent!!.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        var screen = 0
        // Stops after five screens, or when a screen starts nothing within waitFor's time.
        while (intent != null && screen < 5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Runs work the activity posted during setup, so the printed texts and the picture
            // include it.
            ShadowLooper.idleMainLooper()
            val root = activity.window.decorView
            println("== Screen ${++screen}: ${cls.name}")
            describe(root)
            // coerceAtLeast(1) keeps createBitmap from getting a zero width or height when the
            // window has no size.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen-$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   picture: target/screen-$screen.png")
            intent = waitFor { shadowOf(activity).nextStartedActivity }
        }
    }

    private fun describe(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            println("   ${if (view.isClickable) "[button] " else ""}${view.text}")
        }
        // Hidden groups return before this line, so their children are never printed.
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i))
    }
}
