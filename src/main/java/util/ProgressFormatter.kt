package util

import app.R

/** The words the goal sheets put into their titles for what the goal counts. */
object ProgressFormatter {
    /** The goal's name, with its unit or without. */
    fun goalLabel(includeUnit: Boolean): Int = if (includeUnit) R.string.goal_label_with_unit else R.string.goal_label

    /** The goal's name as the sheet's text puts it. */
    fun goalSubtitleLabel(): Int = R.string.goal_subtitle_label
}
