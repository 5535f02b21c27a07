package app.ui.tables

import androidx.compose.runtime.mutableFloatStateOf

/**
 * Progress through [pageCount] pages that fill one after another, as SegmentedProgressBar draws
 * it: the fraction runs from 0 to pageCount and its whole part is the current page, pageCount once
 * the last page has run out. It is Compose state, so readers recompose as it moves.
 */
class SegmentedProgress(val pageCount: Int) {
    private val fraction = mutableFloatStateOf(0f)

    val currentPage: Int get() = fraction.floatValue.toInt()

    val isLastPage: Boolean get() = currentPage >= pageCount

    fun getFraction(): Float = fraction.floatValue

    fun setFraction(value: Float) {
        fraction.floatValue = value.coerceIn(0f, pageCount.toFloat())
    }

    /** Moves the progress on by [delta] pages. */
    fun setPageFraction(delta: Float) = setFraction(getFraction() + delta)

    /** Jumps to the start of the next page (the last page stays). */
    fun next() = setFraction((currentPage + 1).coerceAtMost(pageCount - 1).toFloat())

    /** Jumps to the start of the page before (the first page stays). */
    fun previous() = setFraction((currentPage - 1).coerceAtLeast(0).toFloat())
}
