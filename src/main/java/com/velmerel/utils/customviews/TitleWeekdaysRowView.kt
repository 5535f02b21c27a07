/*
 * Shows a title over a row of seven single-letter weekday toggles whose order and letters follow
 * calendarLocale's first day of the week. Construction inflates the layout, then readAttributes
 * wires clicks, writes the labels and, in one attribute mode, moves the title above the days. Taps
 * report a 0–6 position through onDaySelected. Selection lives only in each day view's isSelected
 * flag, read and written in bulk through values.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children

import com.unity3d.ads.R

import databinding.TitleWeekdaysRowBinding
import styles.Styleables
import app.common.util.DateUtils

import java.util.Calendar
import java.util.Locale

class TitleWeekdaysRowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent, so the ConstraintSet clone and the children walk in
     * layoutTitleRow act on the title and day views.
     */
    private val binding: TitleWeekdaysRowBinding = TitleWeekdaysRowBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Re-anchors the title above txtDay1 (end to the parent's end, bottom to txtDay1's top, bias
     * 0) and hangs txtDay1 under it from the parent's start. It then sets default_padding as
     * txtDay1's top margin and doubles every non-title child's side margins, so 8 px becomes 16
     * px. Repeated calls keep doubling, so it must run once, and every child needs
     * ConstraintLayout.LayoutParams or the cast throws.
     */
    private fun layoutTitleRow() {
        val set = ConstraintSet()
        set.clone(this)
        set.clear(R.id.title, ConstraintSet.END)
        set.clear(R.id.title, ConstraintSet.BOTTOM)
        set.clear(com.velmerel.motivation.R.id.txtDay1, ConstraintSet.START)
        set.clear(com.velmerel.motivation.R.id.txtDay1, ConstraintSet.TOP)
        set.connect(R.id.title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(R.id.title, ConstraintSet.BOTTOM, com.velmerel.motivation.R.id.txtDay1, ConstraintSet.TOP)
        set.setVerticalBias(R.id.title, 0f)
        set.connect(com.velmerel.motivation.R.id.txtDay1, ConstraintSet.TOP, R.id.title, ConstraintSet.BOTTOM)
        set.connect(com.velmerel.motivation.R.id.txtDay1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.applyTo(this)

        val layoutParams = binding.txtDay1.layoutParams as ConstraintLayout.LayoutParams
        val topMargin = resources.getDimensionPixelOffset(com.velmerel.motivation.R.dimen.default_padding)
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin)
        binding.txtDay1.layoutParams = layoutParams

        children.filterNot { it == binding.title }.forEach { view ->
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            lp.leftMargin *= 2
            lp.rightMargin *= 2
            view.layoutParams = lp
        }
    }

    private var dayStyle: Int = 0

    /**
     * With null attrs nothing runs, so there are no click listeners and no labels. Both branches
     * wire clicks and set labels. Only attribute index 0 equal to 1 adds the title relayout, which
     * reads no attributes and so can follow recycle.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, Styleables.TitleWeekdaysRowView, defStyleAttr, defStyleRes)
            dayStyle = a.getInt(com.velmerel.motivation.R.styleable.TitleWeekdaysRowView_weekdaysDayStyle, 1)
            binding.title.text = a.getString(com.velmerel.motivation.R.styleable.TitleWeekdaysRowView_weekdaysTitle)

            if (a.getInt(com.velmerel.motivation.R.styleable.TitleWeekdaysRowView_weekdaysLayout, 0) == 1) {
                attachDayClickListeners()
                updateDayLabels()
                a.recycle()

                layoutTitleRow()
            } else {
                attachDayClickListeners()
                updateDayLabels()
                a.recycle()
            }
        }
    }

    private val dayViewList by lazy {
        listOf(binding.txtDay1, binding.txtDay2, binding.txtDay3, binding.txtDay4, binding.txtDay5, binding.txtDay6, binding.txtDay7)
    }

    private fun attachDayClickListeners() {
        dayViewList.forEachIndexed { index, view ->
            view.setOnClickListener { this.onDayClicked(index, it) }
        }
    }

    var onDaySelected: (Int) -> Unit = {}

    private fun onDayClicked(dayIndex: Int, view: View) {
        onDaySelected(dayIndex)
    }

    var values: List<Boolean>
        get() = dayViewList.map { it.isSelected }.toList()
        set(value) {
            // A list of any other size is ignored and the current selection stays as it is.
            if (value.size != 7) return
            dayViewList.forEachIndexed { index, view ->
                view.isSelected = value[index]
            }
        }

    /**
     * Relabels at once, while each selection flag stays on its position.
     */
    var calendarLocale: Locale = Locale.getDefault()
        set(value) {
            field = value
            updateDayLabels()
        }

    /**
     * Runs after the property declarations above it, so calendarLocale already holds the default
     * when readAttributes calls updateDayLabels.
     */
    init {
        readAttributes(attrs, defStyleAttr, defStyleRes)
    }

    private fun updateDayLabels() {
        val today = Calendar.getInstance(calendarLocale)

        // With Monday as first day (2), index 6 sets 8, which a lenient Calendar rolls to the next
        // Sunday. Each label is the first character of the "EE" text, upper-cased, or null if that
        // text is empty.
        dayViewList.forEachIndexed { index, view ->
            today[Calendar.DAY_OF_WEEK] = today.firstDayOfWeek + index
            view.text = DateUtils.format(today.time, "EE").firstOrNull()?.toString()?.uppercase()
        }
    }
}
