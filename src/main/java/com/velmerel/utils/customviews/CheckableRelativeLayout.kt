package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.RelativeLayout

/**
 * A plan row of the older options paywall (`view/premium/PremiumOptionsActivity.java`): a
 * RelativeLayout that keeps a checked state and shows it through state_checked, as
 * CheckableLinearLayout does.
 */
class CheckableRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), Checkable {
    private var checked = false

    override fun isChecked() = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(states, intArrayOf(android.R.attr.state_checked))
        return states
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() = setChecked(!checked)
}
