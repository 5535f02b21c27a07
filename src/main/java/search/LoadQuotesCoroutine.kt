/*
 * Searches quotes matching the criteria, keeps at most 1000 results, fills their placeholders
 * using the current username, and returns them as a Compose snapshot list of picker items.
 */
package search

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.UsernameManager
import com.velmerel.managers.QuoteUtils
import com.velmerel.managers.toPickerItems
import app.content.QuoteState
import app.content.withPlaceholders

class LoadQuotesCoroutine(
    private val criteria: String
) {
    private fun username(): String = UsernameManager.getUsernameOrEmpty()

    suspend operator fun invoke(): SnapshotStateList<QuoteState> {
        // Only the first 1000 matches are shown
        val quotes = QuoteUtils.prepareQuotes(QuoteListRepository.searchQuotes(criteria)
            .take(1000)
            .withPlaceholders { username() })
        // A mutable snapshot list is returned so that the screen can replace a single entry in
        // place and trigger recomposition.
        return quotes.toPickerItems().toMutableStateList()
    }
}
