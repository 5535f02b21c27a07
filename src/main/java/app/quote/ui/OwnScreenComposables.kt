/*
 * Holds ready-made composable lambdas for one screen. There are five RowScope text blocks that
 * each show a string resource in the same theme colour and typography, plus a list-title lambda.
 * Two private lambdas call dialog and tooltip composables with empty callbacks. None of the
 * lambdas takes parameters, so callers pass them as slot content, and each call reads its string
 * and theme values during composition.
 */
package app.quote.ui

import androidx.compose.runtime.Composable
import com.velmerel.model.UserQuote
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.style.TextAlign
import app.res.StringIds
import app.ui.tables.contentListTitle
import androidx.compose.ui.res.stringResource
import ui.theme.AppTheme
import androidx.compose.material3.Text

object OwnScreenComposables {

    /**
     * The RowScope receiver limits this to Row-scoped slots such as a button's content. It shares
     * its alignment with the styled, first and second variants.
     */
    val emphasizedTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringIds.Xj),
            color = AppTheme.colorScheme.d3(),
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = AppTheme.typography.g(),
        )
    }

    val styledTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringIds.j1),
            color = AppTheme.colorScheme.d3(),
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = AppTheme.typography.g(),
        )
    }

    /**
     * Unlike its siblings, this sets no textAlign, so Text falls back to its default alignment.
     */
    val plainTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringIds.j4),
            color = AppTheme.colorScheme.d3(),
            style = AppTheme.typography.g(),
        )
    }

    val firstTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringIds.za),
            color = AppTheme.colorScheme.d3(),
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = AppTheme.typography.g(),
        )
    }

    val secondTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringIds.Sa),
            color = AppTheme.colorScheme.d3(),
            textAlign = TextAlign.h(TextAlign.b.a()),
            style = AppTheme.typography.g(),
        )
    }

    val iconContent: @Composable () -> Unit = {
        contentListTitle(stringResource(id = StringIds.pa))
    }

    /**
     * Both callbacks are empty lambdas, so any choice made in the dialog triggers nothing here.
     */
    private val callbackContent: @Composable () -> Unit = {
        showSortActionsDialog(
            ignoreQuoteCallback = {},
            consumeQuoteCallback = {},
        )
    }

    /**
     * Passes one fixed literal UserQuote and three empty lambdas, so the tooltip component always
     * gets the same quote and no reactions.
     */
    private val quoteCard: @Composable () -> Unit = {
        showAppropriateTooltipComponent(
            UserQuote("Hello this is a quote"),
            {},
            {},
            {},
        )
    }
}
