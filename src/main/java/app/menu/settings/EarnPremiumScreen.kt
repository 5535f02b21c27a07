/*
 * Composable screen that logs a view event and shows a scaffold with a titled top bar and a body.
 * The top bar's back icon forwards clicks to onBackClicked, and EarnPremiumWebViewSharedA draws
 * the body using the scaffold's inner padding.
 */
package app.menu.settings

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager2

@Composable
fun EarnPremiumScreen(
    onBackClicked: () -> Unit
) {
    // Keyed on Unit, so the event fires when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager2.trackEvent("Earn Premium Screen - Viewed")
    }
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.earnPremiumTitle),
                titleNavigationAction = {
                    BackNavigationIcon(
                        onClick = { onBackClicked() }
                    )
                },
            )
        },
        containerColor = AppTheme.getColorScheme().backgroundColor(),
        content = {
            EarnPremiumWebViewSharedA(it)
        }
    )
}
