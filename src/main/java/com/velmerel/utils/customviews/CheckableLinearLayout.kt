/*
 * Linear layout that implements Checkable the same way as the frame variant, with the flag adding
 * state_checked to the drawable state. It always starts unchecked because no checked attribute is
 * read from XML.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.LinearLayout

class CheckableLinearLayout : LinearLayout, Checkable {
    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var checked: Boolean = false

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(states, CHECKED_STATE_SET)
        return states
    }

    /**
     * refreshDrawableState leads to onCreateDrawableState, which is how a new value reaches
     * selectors.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() = setChecked(!isChecked)
}
