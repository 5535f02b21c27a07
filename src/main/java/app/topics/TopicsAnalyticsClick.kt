/*
 * Shows a close navigation icon whose click first records a screen event for the categories screen
 * and then runs the supplied onClick.
 */
package app.topics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.view.components.CloseNavigationIcon

class TopicsAnalyticsClick(private val onClick: () -> Unit) {
    @Composable
    fun Content() {
        CloseNavigationIcon(
            onClick = remember(onClick) {
                { trackAndInvoke(onClick) }
            },
        )
    }

    /**
     * The event is recorded before function runs, so it is logged even if function throws.
     */
    private fun trackAndInvoke(function: () -> Unit) {
        AnalyticsManager2.trackScreen("Categories Screen")
        function()
    }
}
