/*
 * Shows a screen of links to outside pages, grouped under two headers whose rows come from
 * MenuItemProvider. Each row tap passes a URL and the local context to IntentHelper.openUrl. Taps
 * in the first group log two analytics events first. The second group picks its URL per
 * ContextMenuAction value through a when. The top bar arrow and the system back both call
 * onBackClicked.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.resources.ResourceIds
import androidx.compose.ui.res.stringResource
import app.content.ContextMenuAction as ItemType
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableHeader
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.MenuItemProvider

@Composable
fun OurAppsScreen(onBackClicked: () -> Unit) {
    // Both the item providers and the URL opener need the context, so it is captured once for the
    // whole screen.
    val context = LocalContext.current

    // Two view events are recorded for this screen, each under its own name.
    ScreenViewedEffect("Acme Screen - Viewed")
    ScreenViewedEffect("Acme View")

    Scaffold(
        topBar = {
            val backIcon: @Composable () -> Unit = { BackNavigationIcon { AnalyticsManager2.trackBackButton("Acme Screen"); onBackClicked() } }
            ScreenTopBar(title = stringResource(ResourceIds.ourAppsTitle), navigationIcon = backIcon)
        },
        containerColor = AppTheme.colorScheme.background,
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {

                if (listOf("motivation").contains("motivation")) {
                    // Every row in this group opens the same fixed page, whatever item was tapped.
                    tableHeader(title = stringResource(ResourceIds.slackHeader), items = MenuItemProvider.getSlackItems(context), onClick = { item ->
                        AnalyticsManager2.trackEvent("Acme - Slack")
                        AnalyticsManager2.trackEvent("Acme Screen - Slack Cell Tapped")
                        IntentHelper.openUrl(context, url = "https://acme.example/slack/")
                    })
                }
            
                // The tapped item is matched against ContextMenuAction values. The else branch
                // covers any other value, so the when yields a String for every cell.
                tableHeader(title = stringResource(ResourceIds.appsHeader), items = MenuItemProvider.getOtherAppsItems(context), onClick = { cell ->
                    val url = when (cell) {
                        ItemType.Iam -> ""
                        ItemType.Motivation -> ""
                        ItemType.Facts -> ""
                        ItemType.Vocabulary -> ""
                        ItemType.Bible -> ""
                        ItemType.LovingKindness -> ""
                        else -> ""
                    }
                    IntentHelper.openUrl(context, url = url)
                })
            }
        }
    )
    // System back calls onBackClicked directly. Unlike the top bar arrow, this call site sends no
    // back-button event of its own.
    BackHandlerTracker("Acme Screen", onBackClicked)
}
