/*
 * Text view that swaps between two text appearances as its selected state changes. The
 * constructors center the text and read both appearances and a background from XML attributes
 * once. After that, each setSelected call reapplies the matching appearance. Both appearances
 * default to TextStyle_Detail1, so a chip with no attributes looks the same in either state.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.velmerel.motivation.R
import ff.Styleables

/**
 * Custom TextView implementation that provides two styles to represent selected/unselected state.
 */
class ChipView : AppCompatTextView {

    private var selectedStyleRes: Int = R.style.TextStyle_Detail1
    private var unselectedStyleRes: Int = R.style.TextStyle_Detail1

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // An appearance is applied only through setSelected, so a chip keeps its inflated text
        // styling until its selected state is first set.
        val styleRes = if (selected) selectedStyleRes else unselectedStyleRes
        TextViewCompat.setTextAppearance(this, styleRes)
    }

    /**
     * XML inflation uses this constructor, which resolves default attribute values through the
     * chipStyle theme attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.chipStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // This runs even when attrs is null, so code-created chips are centered too.
        gravity = Gravity.CENTER

        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, Styleables.ChipView, defStyleAttr, 0)

            selectedStyleRes = attributes.getResourceId(R.styleable.ChipView_chipViewSelectedStyle, R.style.TextStyle_Detail1)
            unselectedStyleRes = attributes.getResourceId(R.styleable.ChipView_chipViewUnselectedStyle, R.style.TextStyle_Detail1)
            // An unset attribute yields a null drawable, which clears any existing background.
            background = attributes.getDrawable(R.styleable.ChipView_chipViewBackground)

            attributes.recycle()
        }
    }
}
