/*
 * Carries one favorite change: its ids and whether it adds.
 */
package app.ui.tables

data class FavoriteToggle(
    val id: Int,
    val quoteId: String,
    val isAdding: Boolean
)
