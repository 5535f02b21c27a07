/*
 * Frame layout that implements Checkable by keeping a flag and adding state_checked to its
 * drawable state while the flag is set. State-list drawables on the view therefore follow the
 * checked state. The starting value comes from android:checked in XML, and is false when attrs is
 * null.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout

class CheckableFrameLayout : FrameLayout, Checkable {
    private companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    private var checked: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) = attrs?.let {
        val typedArray = context.obtainStyledAttributes(it, intArrayOf(android.R.attr.checked), 0, 0)
        val isChecked = typedArray.getBoolean(0, false)
        typedArray.recycle()
        isChecked.also(::setChecked)
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that state_checked fits when it is merged in.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(states, CHECKED_STATE_SET)
        return states
    }

    override fun setChecked(checked: Boolean) {
        // Each call refreshes the drawable state, even when the value is unchanged.
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        setChecked(!checked)
    }
}
