package app.feed2

import com.velmerel.model.UserQuote

/**
 * Represents a batch of quotes belonging to a single category.
 */
data class QuoteFeed(
    val items: List<UserQuote> = emptyList(),
    val categoryName: String = ""
) {
    companion object {
        const val MAX_SIZE = 8
        val EMPTY = QuoteFeed()
    }

    /**
     * Keeps this category; duplicate quote texts collapse to their first occurrence, existing
     * items first.
     */
    fun merge(result: QuoteFeed): QuoteFeed {
        return QuoteFeed(
            items = (items + result.items).distinctBy { it.quote },
            categoryName = categoryName
        )
    }

}
