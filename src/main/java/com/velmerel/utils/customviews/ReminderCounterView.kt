/*
 * Constraint layout that shows a title, a counter text and two buttons from an inflated binding.
 * Callers set the texts through the properties and respond to the buttons through the two click
 * setters.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmerel.motivation.R
import databinding.ReminderCounterBinding

class ReminderCounterView : ConstraintLayout {

    private val binding: ReminderCounterBinding
    var title: String? = null
        /**
         * The JVM setter is renamed so it does not clash with the explicit setTitle below, which
         * has the same signature.
         */
        @JvmName("assignTitle")
        set(value) {
            binding.title.text = value
            field = value
        }
    var textCounter: String? = null
        set(value) {
            binding.counter.text = value
            field = value
        }

    // The settings screen's setter.
    fun setTitle(title: String?) {
        this.title = title
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        R.attr.reminderCounterStyle
    ) {
        binding = ReminderCounterBinding.inflate(LayoutInflater.from(context), this)
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ReminderCounterView).apply {
                // Writes the view directly, so the title property stays null even when XML
                // supplies a title. The style passed to the constructor is not consulted here,
                // because no defStyleAttr is given.
                binding.title.text = getString(0)
                recycle()
            }
        }
    }

    /**
     * Each call replaces any listener set earlier on that button.
     */
    fun setOnFirstClickListener(callback: () -> Unit) {
        binding.firstButton.setOnClickListener { callback() }
    }

    fun setOnSecondClickListener(callback: () -> Unit) {
        binding.secondButton.setOnClickListener { callback() }
    }
}
