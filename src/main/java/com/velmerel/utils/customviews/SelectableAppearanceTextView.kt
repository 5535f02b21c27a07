/*
 * Text view that switches text appearance on selection, with each appearance taken from an XML
 * attribute. A resource id of zero means no appearance, and setSelected then leaves the current
 * styling as it is. With no attributes at all, both ids stay zero and selection never restyles the
 * text.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.velmerel.motivation.R
import ff.Styleables

class SelectableAppearanceTextView : AppCompatTextView {

    private var defaultStyleRes: Int = 0
    private var selectedStyleRes: Int = 0

    override fun setSelected(selected: Boolean) {
        val styleRes = if (selected) selectedStyleRes else defaultStyleRes
        // Zero is the fallback for an unset attribute, so this check skips applying a style that
        // does not exist.
        if (styleRes != 0) {
            TextViewCompat.setTextAppearance(this, styleRes)
        }

        super.setSelected(selected)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, Styleables.SelectableAppearanceTextView, defStyleAttr, 0)

            // The selected style falls back to the default one.
            defaultStyleRes = attributes.getResourceId(R.styleable.SelectableAppearanceTextView_defaultTextAppearance, 0)
            selectedStyleRes = attributes.getResourceId(R.styleable.SelectableAppearanceTextView_selectedTextAppearance, defaultStyleRes)

            attributes.recycle()
        }
    }
}
