/*
 * Shows the vote web page under a top bar whose back icon calls onBackClicked, and logs a view
 * event once each time the screen enters composition.
 */
package app.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.Analytics
import ui.theme.AppTheme

@Composable fun VoteScreen(onBackClicked: () -> Unit) {
    // Keyed on Unit, the effect runs on entry into composition but not on recomposition, so the
    // event is not logged again.
    LaunchedEffect(Unit) {
        Analytics.logEvent("Vote Screen - Viewed")
    }
    // The scaffold's padding is passed to the web content so that it is laid out below the top
    // bar.
    Scaffold(
        topBar = {
            ScreenTopBar(title = stringResource(StringIds.voteTitle), navigationIcon = {
                BackNavigationIcon(onBackClicked)
            })
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        VoteWebScreen(modifier = Modifier.padding(paddingValues))
    }
}
