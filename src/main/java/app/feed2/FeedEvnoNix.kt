/*
 * Holds a category's user quotes with a category name that is not exposed outside the class.
 */
package app.feed2

import com.velmerel.model.UserQuote

data class FeedEvnoNix(
    private val categoryName: String,
    val quotes: List<UserQuote>
)
