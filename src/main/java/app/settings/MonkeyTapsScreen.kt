/*
 * Shows a settings screen with a top bar and a column of tappable menu sections: an optional Slack
 * entry and a list of companion apps. Taps on the Slack section log analytics events and open a
 * web link, while taps on the apps section open a Play Store page chosen from the tapped AppType.
 * Leaving the screen from the toolbar records a screen analytics event before running the caller's
 * back callback, whereas the system back gesture runs the callback directly.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.tableViewMenu
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.MenuItemFactory
import app.menu.AppType
import ui.theme.AppTheme

@Composable
fun MonkeyTapsScreen(
    onBackClicked: () -> Unit,
) {
    // The context is read here during composition because the click handlers run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    ScreenViewedEffect("MonkeyTaps Screen - Viewed")

    ScreenViewedEffect("MonkeyTaps View")

    val colors = AppTheme.colorScheme

    // The Scaffold's inner padding is passed to SettingsContent so the list starts below the top
    // bar.
    Scaffold(
        topBar = { TopBar(onBackClicked) },
        containerColor = colors.background,
        content = { padding -> SettingsContent(context, padding) }
    )

    // System back goes through close, so unlike the toolbar button it skips Analytics.trackScreen.
    BackHandlerTracker(screenName = "MonkeyTaps Screen") {
        close(onBackClicked)
    }
}

@Composable
private fun TopBar(onBackClicked: () -> Unit) {

    ScreenTopBar(
        title = stringResource(StringIds.monkeyTapsTitle),
        navigationIcon = {
            BackButton(onBackClicked)
        }
    )
}

@Composable
private fun BackButton(onBack: () -> Unit) {
    BackNavigationIcon(onClick = { trackAndClose(onBack) })
}

@Composable
private fun SettingsContent(
    context: Context,
    padding: PaddingValues
) {

    // The Scaffold insets are applied first and the fixed 16.dp is added inside them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // The Slack section is only listed for the motivation flavor
        val flavor = "motivation"
        val list = listOf("motivation")
        if (list.contains(flavor)) {
            tableViewMenu(
                title = stringResource(StringIds.slackSectionTitle),
                items = MenuItemFactory.getSlackItems(context = context),
                onClick = { openSlack(context, it) },
                subtitle = { null }
            )
        }

        tableViewMenu(
            title = stringResource(StringIds.appsSectionTitle),
            items = MenuItemFactory.getContentItems(context = context),
            onClick = { openApp(context, it) },
            subtitle = { null }
        )
    }
}

/**
 * Whichever Slack cell is tapped, both events are logged before the same link opens.
 */
private fun openSlack(context: Context, type: AppType) {
    AnalyticsManager.trackEvent("MonkeyTaps - Slack")
    AnalyticsManager.trackEvent("MonkeyTaps Screen - Slack Cell Tapped")
    ExternalLinks.openUrl(context, "https://apps.example/slack/")
}

private fun openApp(context: Context, type: AppType) {
    // For example, a tapped Facts cell maps to the facts package and opens that app's Play Store
    // page.
    val packageName = when (type) {
        AppType.Motivation -> "com.velmerel.motivation"
        AppType.Iam -> "com.velmerel.iam"
        AppType.Facts -> "com.velmerel.facts"
        AppType.Vocabulary -> "com.velmerel.vocabulary"
        AppType.Bible -> "com.velmerel.biblewidgets"
        else -> "app.monkeytaps.moodlight"
    }

    // Any type not listed falls through to the moodlight package.
    ExternalLinks.openPlayStore(context, packageName)
}

/**
 * Both exit paths end by invoking the caller's callback through here, so it runs exactly once per
 * back action.
 */
private fun runAction(action: () -> Unit) {
    action.invoke()
}

private fun trackAndClose(onClose: () -> Unit) {
    Analytics.trackScreen("MonkeyTaps Screen")
    runAction(onClose)
}

private fun close(onClose: () -> Unit) {
    runAction(onClose)
}
