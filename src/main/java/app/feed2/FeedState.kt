/*
 * Feed screen state whose defaults describe an empty feed that is still loading.
 */
package app.feed2

import theme.ThemeDetail

data class FeedState(
    val categoryName: String = "",
    val quotePageState: List<QuotePageState> = emptyList(),
    val mainTheme: ThemeDetail? = null,
    val initialIndex: Int = 0,
    val isLoading: Boolean = true,
){
    /**
     * Clears pages and marks loading again but keeps category, theme and initial index.
     */
    fun reset(): FeedState = copy(quotePageState = emptyList(), isLoading = true)
}
