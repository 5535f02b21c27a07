/*
 * Draws the preview card for one pager page, pairing the widget at that index with the current
 * streak.
 */
package app.widgets

import androidx.compose.runtime.Composable
import app.streak.StreakManager
import app.view.components.WidgetConfigurationPreviewCard
import com.velmerel.model.Widget

internal class WidgetPreviewPage(
    private val widgets: List<Widget>
) {
    @Composable
    operator fun invoke(page: Int) {
        // An index past the end of the list draws nothing instead of throwing.
        val widget = widgets.getOrNull(page) ?: return
        // A streak of 0 is shown as 1, while larger totals pass through unchanged, e.g. 5 stays 5.
        WidgetConfigurationPreviewCard(
            widget = widget,
            streakCount = StreakManager.streak.totalStreakDays().coerceAtLeast(1)
        )
    }
}
