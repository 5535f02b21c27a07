/*
 * Shows a titled row with an indicator and a small preview of a theme. themeConfig pairs a quote
 * text with a Theme, and each time it is assigned, the quote text is styled and the theme goes to
 * the embedded background view.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.R
import com.velmerel.model.Theme
import com.velmerel.utils.applyTheme
import com.velmerel.utils.invisible
import com.velmerel.utils.setQuoteText
import com.velmerel.utils.show
import databinding.TitleImageRowBinding

class TitleImageRowView : ConstraintLayout {

    private val binding = TitleImageRowBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs, defStyleAttr)
    }

    /**
     * Every assignment reruns setupTheme. Assigning null leaves the previous preview on screen.
     */
    var themeConfig: Pair<String, Theme>? = null
        set(value) {
            field = value
            setupTheme()
        }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.TitleImageRowView, defStyle, 0
            )
            // The title is set only when the attribute is present, and the indicator defaults to
            // shown.
            a.getString(R.styleable.TitleImageRowView_tir_title)?.let { title = it }
            showIndicator = a.getBoolean(R.styleable.TitleImageRowView_tir_showIndicator, true)
            a.recycle()
        }
    }

    private fun setupTheme() {
        val themeConfigValue = themeConfig ?: return
        val appTheme = themeConfigValue.second
        binding.titleStroke.applyTheme(appTheme)
        binding.titleStroke.setQuoteText(appTheme, themeConfigValue.first)
        // The quote text fades in after it has been styled and filled.
        binding.titleStroke.animate().alpha(1f)
        // Passing false means the background is not looped: a Lottie animation is not started and
        // a Fresco thumbnail does not autoplay.
        binding.background.setTheme(themeConfigValue.second, false)
    }

    var showIndicator: Boolean
        get() = binding.indicator.isVisible
        set(value) {
            if(value) binding.indicator.show() else binding.indicator.invisible()
        }

    var title: String
        get() = binding.title.text.toString()
        set(value) { binding.title.text = value }
}
