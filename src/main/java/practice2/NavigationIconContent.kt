/*
 * Shows the back icon in the top bar; each click logs a close-button analytics event first, then
 * runs the navigation callback.
 */
package practice2

import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.view.components.BackNavigationIcon

@Composable
internal fun NavigationIconContent(onNavigationClick: () -> Unit) {
    BackNavigationIcon(
        onClick = {
            AnalyticsManager2.trackCloseButton("PracticeConfigurationScreen")
            onNavigationClick()
        },
    )
}
