/*
 * Card button with an inflated icon and text view whose background colour animates between white,
 * a light colour and a dark colour as currentState changes. At construction, styled attributes
 * supply the icon, text, text appearance, the two colours, the gap between children and whether
 * the text is moved to the front of the row. Text colour and icon tint come later, through tint.
 * Construction must inflate the binding before loadAttributes runs, because that method writes
 * into the bound views.
 */
package com.velmerel.utils.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.setVisible
import databinding.ButtonHomeBinding
import extensions.getColorCompat

class ButtonHomeView : CardView {

    private val binding: ButtonHomeBinding
    enum class ButtonState {
        Dark,
        Light,
        Default
    }

    /**
     * These two colours, and the flags and divider width below, keep their 0, true and false
     * defaults when the view is built without attributes.
     */
    @ColorInt
    private var lightBackground: Int = 0
    @ColorInt
    private var darkBackground: Int = 0
    private var textAttached: Boolean = true
    private var keepIconColor: Boolean = false
    private var dividerWidth: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.buttonHomeStyle
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        binding = ButtonHomeBinding.inflate(LayoutInflater.from(context), this)
        loadAttributes(attrs, defStyleAttr)
    }

    /**
     * Animates from the card's current default colour to the target over 300 ms with ARGB
     * interpolation. If the two colours already match, nothing runs, so assigning the same state
     * again does no work.
     */
    private fun updateBackgroundColor() {
        val color = when (currentState) {
            ButtonState.Default -> getColorCompat(R.color.white)
            ButtonState.Light -> lightBackground
            ButtonState.Dark -> darkBackground
        }
        val currentColor = cardBackgroundColor.defaultColor
        if (currentColor == color) return
        val valueAnimator = ValueAnimator.ofArgb(currentColor, color)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { updateCardColor(this, it) }
        valueAnimator.start()
    }

    /**
     * Every assignment goes through updateBackgroundColor, even one that repeats the current
     * value.
     */
    var currentState: ButtonState = ButtonState.Default
        set(value) {
            field = value
            updateBackgroundColor()
        }

    @DrawableRes
    var icon: Int = 0
        set(value) {
            field = value
            setIconResource(value)
        }

    @ColorInt
    var tint: Int = 0
        set(value) {
            field = value
            binding.text.setTextColor(value)
            // The icon tint is only set here, so keepIconColor affects only tint values assigned
            // after the attributes are loaded.
            if (keepIconColor) {
                binding.icon.imageTintList = null
            } else {
                binding.icon.imageTintList = ColorStateList.valueOf(value)
            }
        }

    var text: String
        get() = binding.text.text.toString()
        set(value) {
            binding.text.text = value
        }

    private fun setIconResource(@DrawableRes iconRes: Int) {
        binding.icon.setImageResource(iconRes)
    }

    /**
     * Sets the button text and applies the given text appearance to it.
     *
     * If `text` is `null` or empty, the text view is hidden.
     */
    private fun setTextAndIcon(text: CharSequence?, @StyleRes icon: Int) {
        // When textAttached is false, the text view is removed and reinserted at index 0 of
        // content, which puts it first among content's children.
        if (!textAttached) {
            binding.apply {
                this.text.also {
                    content.removeView(it)
                }.also {
                    content.addView(it, 0)
                }
            }
        }
        binding.text.text = text
        binding.text.setVisible(!(text.isNullOrEmpty()))
        TextViewCompat.setTextAppearance(binding.text, icon)
        updateDividers()
    }

    private fun updateDividers() {
        // A transparent drawable of width dividerWidth, shown only between children, works as a
        // gap; a width of 0 gives no gap.
        val drawable = ShapeDrawable().apply {
            intrinsicWidth = dividerWidth
            setTint(getColorCompat(R.color.transparent))
        }
        binding.content.apply {
            dividerDrawable = drawable
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
    }

    /**
     * Fades the text to alpha 0 over 500 ms and then calls hide on it. Alpha stays at 0
     * afterwards, so showing the text again also needs its alpha restored.
     */
    fun hideText() {
        binding.text.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.text.hide()
                }
            })
    }


    fun loadAttributes(attributeSet: AttributeSet?, defStyleAttr: Int) {
        attributeSet?.let {
            context.obtainStyledAttributes(
                it, R.styleable.ButtonHome, defStyleAttr, 0
            ).apply {
                val text = getText(2)
                val icon = getResourceId(9, 0)
                val tint = getResourceId(0, 0)
                // A value of -1 means the attribute is absent, and the layout's own maxWidth is
                // kept.
                val maxWidth = getDimensionPixelOffset(1, -1)
                if (maxWidth != -1) {
                    binding.text.maxWidth = maxWidth
                }
                lightBackground =
                    getColor(
                        7,
                        getColorCompat(R.color.bg_bar_light)
                    )
                darkBackground =
                    getColor(
                        3,
                        getColorCompat(R.color.bg_bar_dark)
                    )
                dividerWidth = getDimensionPixelOffset(5, 0)

                // Both flags are read before setTextAndIcon, which depends on textAttached.
                textAttached = getBoolean(8, true)
                keepIconColor = getBoolean(6, false)
                setIconResource(icon)
                // The resource id read into tint is applied here as the text appearance.
                setTextAndIcon(text, tint)
                recycle()
            }
        }
    }

    companion object {

        /**
         * animatedValue is an Int because the animator was built with ofArgb.
         */
        private fun updateCardColor(button: ButtonHomeView, animator: ValueAnimator) {
            animator.apply {
                button.setCardBackgroundColor(animatedValue as Int)
            }
        }
    }
}
