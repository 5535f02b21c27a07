/*
 * Draws the unlock-all premium card as a grid cell; a tap logs an analytics event and then sends
 * UnlockAction through onAction.
 */
package app.themes

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.view.components.PremiumCard
import com.velmerel.managers.AnalyticsManager

internal class UnlockBannerItem(
    private val onAction: (ThemeAction) -> Unit,
) {
    /**
     * Tracking runs first, so the event is recorded before onAction handles the unlock.
     */
    private fun unlockAllBannerClick(
        onAction: (ThemeAction) -> Unit,
    ) {
        AnalyticsManager.trackEvent("Themes Screen - Unlock All Banner Tapped")
        onAction(ThemeAction.UnlockAction)
    }

    @Composable
    fun LazyGridItemScope.banner() {
        // Both strings are resolved during composition from the current resources.
        val title = stringResource(ResourceIds.custom_screen_title)
        val description = stringResource(ResourceIds.mixes_screen_description)
        // The click lambda is remembered and keyed on onAction, so PremiumCard keeps the same
        // callback until onAction changes.
        PremiumCard(
            title = title,
            description = description,
            onClick = remember(onAction) {
                {
                    unlockAllBannerClick(onAction)
                }
            },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}
