/*
 * Lists quotes as cards in a lazy column and reports every tap, long press and button press on a
 * row through the one quoteTableAction callback. Each report is a QuoteTableAction carrying that
 * row's QuoteState. The table keeps no state of its own: what a row shows, including the filled
 * favourite icon, comes only from the quotes passed in. So after an action, the caller has to
 * supply updated states for a row to change.
 */
package components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.content.QuoteState
import app.theme.AppTheme
import com.velmerel.managers.toQuote

/** The list a quote table is shown in; it picks the buttons of each row. */
enum class QuoteTableStyle {
    Favorites
}

/** What a row of a quote table asks for, with the row's item. */
sealed class QuoteTableAction(val item: QuoteState) {
    /**
     * Each subclass carries only the row's item, and receivers tell the actions apart by type.
     * Because the class is sealed, a when over them can cover all five without an else.
     */
    class Open(item: QuoteState) : QuoteTableAction(item)
    class Favorite(item: QuoteState) : QuoteTableAction(item)
    class Select(item: QuoteState) : QuoteTableAction(item)
    class Share(item: QuoteState) : QuoteTableAction(item)
    class Pronounce(item: QuoteState) : QuoteTableAction(item)
}

/**
 * A row per quote: a tap opens it, a long press selects it, and the buttons favour, share and
 * pronounce it. Quotes sharing an id are listed once, since the id keys the rows.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun QuoteTable(
    quotes: List<QuoteState>,
    style: QuoteTableStyle,
    modifier: Modifier = Modifier,
    quoteTableAction: (QuoteTableAction) -> Unit
) {
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // distinctBy keeps the first quote of each id in list order: ids 3, 5, 3 give rows 3 and
        // 5, with the first 3's state. The lazy list rejects a repeated key, and keying by id lets
        // a row's state follow its quote when the list is reordered.
        items(quotes.distinctBy { it.quote.id }, key = { it.quote.id }) { item ->
            val quote = item.quote.toQuote()
            // The clip comes before the clickable so the press ripple stays in the card's shape,
            // and the padding comes after it so the whole card reacts. The icon buttons take their
            // own taps, so pressing one does not also open the quote.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppTheme.shapes.card)
                    .background(AppTheme.colors.cardBackground)
                    .combinedClickable(
                        onClick = { quoteTableAction(QuoteTableAction.Open(item)) },
                        onLongClick = { quoteTableAction(QuoteTableAction.Select(item)) }
                    )
                    .padding(16.dp)
            ) {
                Text(text = quote.text, color = AppTheme.colors.textPrimary)
                // A quote with an empty author gets no second line rather than a blank one.
                if (quote.author.isNotEmpty()) {
                    Text(text = quote.author, color = AppTheme.colors.textSecondary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    IconButton(onClick = { quoteTableAction(QuoteTableAction.Favorite(item)) }) {
                        Icon(
                            painter = painterResource(
                                if (item.isFavorite) R.drawable.ic_favorite_filled else R.drawable.ic_favorite
                            ),
                            contentDescription = null,
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                    IconButton(onClick = { quoteTableAction(QuoteTableAction.Share(item)) }) {
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = null,
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                    IconButton(onClick = { quoteTableAction(QuoteTableAction.Pronounce(item)) }) {
                        Icon(
                            painter = painterResource(R.drawable.ic_speaker),
                            contentDescription = null,
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                }
            }
        }
    }
}
