/*
 * Horizontal row that inflates its own label layout, sets the label from the optionLabel XML
 * attribute and exposes the label text as a property. The constructor inflates the binding before
 * reading attributes, because applyAttributes writes into the label.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.velmerel.motivation.R
import ff.Styleables
import databinding.PremiumOptionViewBinding

class PremiumOptionView : LinearLayout {

    private val binding: PremiumOptionViewBinding

    /**
     * Reading converts the label's CharSequence to a plain String, which drops any styling spans.
     */
    var text: String
        get() = binding.label.text.toString()
        set(value) {
            binding.label.text = value
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Passing this as the parent attaches the inflated children directly to this layout.
        binding = PremiumOptionViewBinding.inflate(LayoutInflater.from(context), this)
        applyAttributes(attrs, defStyleAttr, defStyleRes)
    }

    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        orientation = HORIZONTAL

        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, Styleables.PremiumOptionView, defStyleAttr, defStyleRes)
            // A missing attribute yields null, which the label shows as empty text.
            binding.label.text = attributes.getString(R.styleable.PremiumOptionView_optionLabel)

            attributes.recycle()
        }
    }
}
