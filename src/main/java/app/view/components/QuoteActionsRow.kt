/*
 * Draws a quote's action buttons in one vertically centred row: share, then favourite, then
 * collection when asked. Each button only calls the callback it is given, so the icons change only
 * after the caller updates the QuoteState and this recomposes.
 */
package app.view.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import app.content.QuoteState
import app.res.DrawableResources
import app.theme.AppTheme

/**
 * The share, favourite and (with [showCollection]) collection buttons of a quote row; the icons
 * follow the quote's favourite and collection flags.
 */
@Composable
fun QuoteActionsRow(
    quoteState: QuoteState,
    onFavoriteClick: () -> Unit,
    onCollectionClick: () -> Unit,
    onShareClick: () -> Unit,
    showCollection: Boolean,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onShareClick) {
            Icon(painterResource(DrawableResources.share), contentDescription = null, tint = AppTheme.colors.textPrimary)
        }
        // The favourite icon is picked from quoteState.isFavorite on each composition: the active
        // drawable when true, the inactive one when false.
        IconButton(onClick = onFavoriteClick) {
            Icon(
                painterResource(if (quoteState.isFavorite) DrawableResources.favoriteActive else DrawableResources.favoriteInactive),
                contentDescription = null,
                tint = AppTheme.colors.textPrimary,
            )
        }
        // With showCollection false the collection button is left out entirely, so no space is
        // kept for it and the row holds only two buttons.
        if (showCollection) {
            IconButton(onClick = onCollectionClick) {
                Icon(
                    painterResource(if (quoteState.isInCollection) DrawableResources.collectionActive else DrawableResources.collectionInactive),
                    contentDescription = null,
                    tint = AppTheme.colors.textPrimary,
                )
            }
        }
    }
}
