package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The action row of an empty screen: an icon followed by the text of what to do.
 */
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(text)
    }

    fun setText(@StringRes textRes: Int) {
        text.setText(textRes)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        icon.setImageResource(iconRes)
    }

    fun setTextMessage(message: String) {
        text.text = message
    }

    /** Shows [iconRes] and [textRes]; a tap on the row runs [onAction], when there is one. */
    fun setup(@DrawableRes iconRes: Int, @StringRes textRes: Int, onAction: OnClickListener?) {
        setIcon(iconRes)
        setText(textRes)
        setOnClickListener(onAction)
    }
}
