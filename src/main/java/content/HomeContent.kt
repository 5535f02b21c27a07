package content

import com.velmerel.model.UserQuote

/**
 * The quotes a home feed starts from, with the name shown for the categories they come from.
 */
data class HomeContent(
    val quotes: List<UserQuote>,
    val categoryName: String,
) {
    /**
     * This content's quotes followed by the other's; the name is this one's unless it has none.
     */
    fun merge(other: HomeContent): HomeContent =
        HomeContent(quotes + other.quotes, categoryName.ifEmpty { other.categoryName })

    companion object {
        fun empty(): HomeContent = HomeContent(emptyList(), "")
    }
}
