/*
 * Renders a Scaffold on the theme background whose top bar shows the localized earn-premium title
 * and a back icon that calls onBackClicked; the body stays empty.
 */
package app.settings

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme

@Composable
fun EarnPremiumScreen(onBackClicked: () -> Unit) {
    // Keyed on Unit, so the view event is tracked once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Earn Premium Screen - Viewed")
    }

    val backgroundColor = AppTheme.colorScheme.background

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.earn_premium_title),
                navigationIcon = {
                    BackNavigationIcon(onClick = { onBackClicked() })
                }
            )
        },
        containerColor = backgroundColor
    ) { }
}
