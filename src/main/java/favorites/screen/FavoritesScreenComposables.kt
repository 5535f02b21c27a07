/*
 * Holds the content for three row buttons and a list footer as composable lambdas. Each button
 * field calls its matching RowScope extension, which draws a centered Text from a string resource
 * in the theme's onSurface color and bodyMedium style. The footer instead draws ContentListTitle
 * with the favorites list title. The fields belong to a singleton object, so each lambda is
 * created once rather than on every recomposition.
 */
package favorites.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.res.StringIds
import app.ui.tables.ContentListTitle
import ui.theme.AppTheme

internal object FavoritesScreenComposables {

    /**
     * The lambda takes RowScope as its receiver, so it fits only a row-scoped content slot, such
     * as a button's content.
     */
    val firstTextButtonContent: @Composable (RowScope.() -> Unit) = {
        drawFirstTextButton()
    }

    @Composable
    fun RowScope.drawFirstTextButton() {
        Text(
            text = stringResource(id = StringIds.firstButtonLabel),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium
        )
    }

    val secondTextButtonContent: @Composable (RowScope.() -> Unit) = {
        drawSecondTextButton()
    }

    @Composable
    fun RowScope.drawSecondTextButton() {
        Text(
            text = stringResource(id = StringIds.secondButtonLabel),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium
        )
    }

    val thirdTextButtonContent: @Composable (RowScope.() -> Unit) = {
        drawThirdTextButton()
    }

    @Composable
    fun RowScope.drawThirdTextButton() {
        Text(
            text = stringResource(id = StringIds.thirdButtonLabel),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyMedium
        )
    }

    val footerTextContent: @Composable () -> Unit = {
        drawFooterText()
    }

    @Composable
    fun drawFooterText() {
        // Unlike the button texts, the footer sets no color or style here and relies on what
        // ContentListTitle applies.
        ContentListTitle(text = stringResource(id = StringIds.favoritesListTitle))
    }
}
