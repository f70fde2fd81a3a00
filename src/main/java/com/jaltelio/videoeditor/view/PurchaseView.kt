package com.jaltelio.videoeditor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.jaltelio.videoeditor.R

/**
 * A purchase item; the background colour shows whether it is checked.
 */
class PurchaseView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    var isChecked: Boolean = false
        set(value) {
            field = value
            setBackgroundResource(if (value) R.color.item_checked else R.color.item_unchecked)
        }
}
