/*
 * Supplies the review page's list of words and draws each reviewed word as a card row with a save
 * button. loadReviews returns the result's items as a new list. CollectionQuoteItem asks
 * CollectionsManager whether the quote is in a collection and picks the save icon from the answer.
 * A tap only calls onSaveClick, which does not change the icon by itself. The icon is checked
 * again only when quote or reloadKey changes, so the caller must change reloadKey after a save.
 */
package app.journey.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.collections.CollectionsManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import journey.JourneyResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import resources.R
import ui.theme.AppTheme

/** The words that [result]'s game asked, in the order it asked them. */
fun loadReviews(result: JourneyResult): List<UserQuote> = result.items.toList()

/**
 * One reviewed word: its text and a save button, filled when the word stands in a collection.
 */
@Composable
fun CollectionQuoteItem(quote: UserQuote, reloadKey: Int, onSaveClick: () -> Unit) {
    // Starts as false, so the icon shows as unsaved until the lookup returns. The producer
    // restarts whenever quote or reloadKey changes.
    val isSaved by produceState(false, quote, reloadKey) {
        // The membership lookup runs on Dispatchers.IO, and its answer becomes isSaved.
        value = withContext(Dispatchers.IO) { CollectionsManager.containsQuote(quote) }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text the width the button leaves free, so a long word wraps instead
        // of pushing the button off the row.
        Text(
            text = quote.toQuote().text,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.text,
            style = AppTheme.typography.body
        )
        IconButton(onClick = onSaveClick) {
            Icon(
                painter = painterResource(if (isSaved) R.drawable.collection_active else R.drawable.collection_inactive),
                contentDescription = null,
                tint = AppTheme.colors.text
            )
        }
    }
}
