/*
 * Plain holder that pairs a quote's text with all its categories in one string.
 */
package app.category

data class QuoteCategories(
    val quote: String,
    val categories: String
)
