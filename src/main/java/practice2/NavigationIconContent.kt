package practice2

import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager2
import components.backNavigationIcon

/**
 * Logs the close event only for icon taps, not for the back gesture.
 */
@Composable
internal fun NavigationIconContent(onNavigationClick: () -> Unit) {
    backNavigationIcon(
        onClick = {
            AnalyticsManager2.trackCloseButton("PracticeConfigurationScreen")
            onNavigationClick()
        },
    )
}
