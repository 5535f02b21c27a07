package search

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.QuoteUtils
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.UsernameHistory
import app.content.withPlaceholders
import em.QuoteItem

internal class LoadSearchResults(private val criteria: String) : suspend () -> SnapshotStateList<QuoteItem> {
    override suspend fun invoke(): SnapshotStateList<QuoteItem> {
        val matches = QuoteListRepository.searchQuotes(criteria)
        // Only the first 1000 matches are prepared. The current username is passed as a lambda
        // rather than a value.
        val quotes = QuoteUtils.prepareQuotes(matches.take(1000).withPlaceholders { username() })
        // A snapshot state list lets saveQuote replace entries in place and have the rows
        // recompose.
        return quotes.toPickerItems().toMutableStateList()
    }

    private fun username(): String {
        return UsernameHistory.getUsernameOrEmpty()
    }
}
