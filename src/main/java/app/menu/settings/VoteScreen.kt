/*
 * Shows the vote screen: a top bar with a localized title and a back button that calls
 * onBackClicked, over a body drawn by PlatformCompose. A view event is logged when the screen
 * enters composition.
 */
package app.menu.settings

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.theme.AppTheme
import com.velmerel.managers.Analytics

@Composable
fun VoteScreen(onBackClicked: () -> Unit) {
    // The constant Unit key runs this once per entry into composition, so recompositions do not
    // log the view again.
    LaunchedEffect(Unit) {
        Analytics.logEvent("Vote Screen - Viewed")
    }

    // The content lambda gets the top bar's insets as paddingValues and applies them before
    // fillMaxSize, so the body starts below the bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.vote),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = { onBackClicked() }
                    )
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        PlatformCompose(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            onLoadingChanged = {},
        )
    }
}
