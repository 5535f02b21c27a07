/*
 * Bundles a search query with the categories and quotes it matched, and both lists default to
 * empty.
 */
package app.topics

import com.velmerel.model.Category
import com.velmerel.model.UserQuote

internal data class TopicsSearchResult(
    val criteria: String,
    val categories: List<Category> = emptyList(),
    val quotes: List<UserQuote> = emptyList(),
) {

    companion object {
        /**
         * Shared instance with an empty query and no results.
         */
        val empty: TopicsSearchResult =
            TopicsSearchResult("")
    }
}
