/*
 * Builds a vertical, centred pair of labels: a fixed continue title on top and bottomDes beneath
 * it. showBottomDes sets the lower text and hides that line when the text is empty.
 */
package com.jaltelio.videoeditor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltelio.videoeditor.R

/**
 * The continue button: a "Continue" label with an optional line below it.
 */
class ContinueView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Added after the title in init, so it always sits below it; it is visible but empty until
     * showBottomDes runs.
     */
    private val bottomDes = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val title = TextView(context)
        title.setText(R.string.continue_text)
        addView(title)
        addView(bottomDes)
    }

    fun showBottomDes(text: String) {
        bottomDes.text = text
        bottomDes.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }
}
