/*
 * Sorts user quotes: index 0 is newest first, 1 is oldest first, and any other index sorts by
 * quote text.
 */
package app.templates

import com.velmerel.model.UserQuote

fun List<UserQuote>.sortUserQuotes(sortIndex: Int): List<UserQuote> {
    return when (sortIndex) {
        0 -> this.sortedByDescending { it.date }
        1 -> this.sortedBy { it.date }
        else -> this.sortedBy { it.quote }
    }
}
