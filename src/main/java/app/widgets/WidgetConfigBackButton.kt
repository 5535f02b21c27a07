/*
 * A back button that logs an analytics event for the widget configuration screen and then calls
 * the supplied back callback.
 */
package app.widgets

import androidx.compose.runtime.Composable
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.managers.AnalyticsManager

internal class WidgetConfigBackButton(
    private val onBack: () -> Unit
) {
    /**
     * Returns a lambda, so the event is tracked only when the icon is clicked, not when it is
     * composed.
     */
    private fun trackAndInvoke(onBack: () -> Unit) = {
        AnalyticsManager.trackEvent(
            "Widget Configuration Screen"
        )
        onBack()
    }

    @Composable
    operator fun invoke() {
        BackNavigationIcon(
            onClick = trackAndInvoke(onBack)
        )
    }
}
