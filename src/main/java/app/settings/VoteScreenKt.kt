package app.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.ui.tables.backNavigationIcon
import app.ui.tables.screenTopBar
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme

@Composable fun VoteScreen(onBackClicked: () -> Unit) {
    // Keyed on Unit, so the view is logged once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.logEvent("Vote Screen - Viewed")
    }
    Scaffold(
        topBar = {
            screenTopBar(title = stringResource(StringIds.voteTitle), navigationIcon = {
                backNavigationIcon(onBackClicked)
            })
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        VoteWebScreen(modifier = Modifier.padding(paddingValues))
    }
}
