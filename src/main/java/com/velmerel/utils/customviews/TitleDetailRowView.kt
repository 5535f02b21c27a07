package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.R
import com.velmerel.utils.invisible
import com.velmerel.utils.show
import databinding.TitleDetailRowBinding

/**
 * A horizontal, vertically centered row with a title, a detail and an indicator.
 */
class TitleDetailRowView : LinearLayout {

    private val binding = TitleDetailRowBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs, defStyleAttr)
    }


    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.TitleDetailRowView, defStyle, 0
            )
            // Missing title or detail attributes keep the inflated text. The indicator defaults to
            // shown.
            a.getString(R.styleable.TitleDetailRowView_title)?.let { title = it }
            a.getString(R.styleable.TitleDetailRowView_detail)?.let { detail = it }
            showIndicator = a.getBoolean(R.styleable.TitleDetailRowView_showIndicator, true)
            a.recycle()
        }
    }

    var showIndicator: Boolean
        get() = binding.indicator.isVisible
        set(value) {
            // false calls invisible(); the getter reads isVisible, so it reports false afterwards.
            if(value) binding.indicator.show() else binding.indicator.invisible()
        }

    var detail: String
        get() = binding.detail.text.toString()
        @JvmName("assignDetail")
        set(value) { binding.detail.text = value }

    fun setDetail(detail: String) {
        this.detail = detail
    }

    var title: String
        get() = binding.title.text.toString()
        @JvmName("assignTitle")
        set(value) { binding.title.text = value }

    /** The settings and More screens' rows set their title through this. */
    fun setTitle(title: String) {
        this.title = title
    }
}
