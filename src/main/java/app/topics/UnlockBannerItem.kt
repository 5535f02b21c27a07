/*
 * Lazy-list item for the unlock banner. On every composition it asks SettingsManager whether the
 * user is premium. Unless the answer is true, it builds a PremiumCard from two string resources.
 * Tapping the card first logs an analytics event and then calls the callback it was given.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import app.view.components.PremiumCard

/**
 * "Unlock all topics" banner shown to free users.
 * Hidden entirely for premium subscribers.
 */
private class UnlockBannerItem(private val onClick: () -> Unit) {
    /**
     * Logs before calling onClick, so the event is recorded even if onClick throws.
     */
    private fun onBannerTapped(onClick: () -> Unit) {
        AnalyticsManager.trackEvent("Category Screen - Unlock All Topics Banner Tapped")
        onClick()
    }

    @Composable
    fun LazyItemScope.Content() {
        val isPremium = SettingsManager.isPremium()
        // Any answer other than true shows the banner; a premium user gets an empty item.
        if (isPremium != true) {
            val title = stringResource(ResourceIds.unlockAllTopicsTitle)
            val subtitle = stringResource(ResourceIds.unlockAllTopicsSubtitle)
            // Remembered per onClick, so PremiumCard gets the same lambda object across
            // recompositions.
            val action = remember(onClick) {
                fun() {
                    onBannerTapped(onClick)
                }
            }
            PremiumCard(
                title = title,
                message = subtitle,
                onClick = action,
                modifier = Modifier.padding(bottom = 4.dp)
            )
        }
    }
}
