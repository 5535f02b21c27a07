/*
 * Keeps fixed composable lambdas in one singleton, so every read returns the same instance: an
 * empty slot, a small button spinner, and two StayCuriousCard versions that differ only in
 * isPrimary.
 */
package app.quote.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

internal object ImportOwnContentSingletons {
    /**
     * Draws nothing; fills a composable slot that must not be null.
     */
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Has RowScope as receiver, so it fits a button's content slot; draws a 20 dp spinner with a 2
     * dp stroke.
     */
    val primaryButtonContent: @Composable (RowScope.() -> Unit) = {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = AppTheme.colorScheme.progressIndicator,
            strokeWidth = 2.dp
        )
    }

    /**
     * All four callbacks are empty, so taps on this card do nothing.
     */
    val stayCuriousContent: @Composable (() -> Unit) = {
        StayCuriousCard(
            styleType = TrialTimelineStyle(
                headline = "Stay curious\nKeep going"
            ),
            onPrimaryClick = {},
            onPrimaryTextChange = {},
            onDismissClick = {},
            onDetailsClick = {}
        )
    }

    /**
     * Same as stayCuriousContent except isPrimary is true.
     */
    val stayCuriousPrimaryContent: @Composable (() -> Unit) = {
        StayCuriousCard(
            styleType = TrialTimelineStyle(
                headline = "Stay curious\nKeep going",
                isPrimary = true
            ),
            onPrimaryClick = {},
            onPrimaryTextChange = {},
            onDismissClick = {},
            onDetailsClick = {}
        )
    }
}
