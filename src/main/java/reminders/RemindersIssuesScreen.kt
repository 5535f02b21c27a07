/*
 * Shows a troubleshooting screen for reminder delivery problems, with one section per detected
 * permission issue, made of step cards and buttons that open system settings.
 * RemindersIssuesScreen holds the issue list. It reads the list from RemindersManager at first
 * composition and again in a RESUMED lifecycle effect, and closes the screen shortly after the
 * list becomes empty. ReminderIssueScreenContent keeps no state of its own: it maps each
 * PermissionIssue to an IssueSection of IssueStep cards and passes button taps to callbacks after
 * logging an analytics event. The settings callbacks unwrap the Context to find the hosting
 * BaseActivity and start a Settings intent from it.
 */
package reminders

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEach
import androidx.lifecycle.Lifecycle
import app.base.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.PermissionIssue
import com.velmerel.managers.RemindersManager
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.htmlText
import com.velmerel.view.components.OnLifecycleEffect
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import components.StepCard
import components.StepCardContent
import app.ui.tables.ScreenViewedEffect
import app.common.util.ScrollDirection
import app.common.util.startActivityWithTransition
import kotlinx.coroutines.delay
import res.R
import ui.theme.AppTheme

/**
 * Lays out one issue block: an HTML-capable title, an optional plain subtitle, then the caller's
 * steps stacked with 16dp gaps.
 */
@Composable
fun IssueSection(
    title: String,
    subtitle: String? = null,
    steps: @Composable ColumnScope.() -> Unit,
) {
    Column {
        htmlText(
            text = title,
            style = AppTheme.typography.menuSectionHeader,
            color = AppTheme.colors.onSurface,
        )

        // isNullOrEmpty skips both null and "" subtitles, so no stray 8dp gap appears above an
        // empty line.
        if (!subtitle.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = subtitle,
                color = AppTheme.colors.onSurface,
                style = AppTheme.typography.body,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
        // Passing steps as the content lambda gives callers a ColumnScope receiver, so every
        // IssueStep they emit gets the 16dp spacing.
        Column(verticalArrangement = Arrangement.spacedBy(16.dp), content = steps)
    }
}

/**
 * Renders a single step card whose body is an optional caption followed by an optional
 * caller-supplied action slot.
 */
@Composable
fun IssueStep(
    title: String,
    description: String? = null,
    action: (@Composable () -> Unit)? = null,
) {
    StepCard {
        StepCardContent(title) {
            Column {
                // An empty or null description is dropped, so a step may consist of the title and
                // action alone.
                if (!description.isNullOrEmpty()) {
                    Text(
                        text = description,
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.typography.caption,
                    )
                }
                // The action slot adds no spacing of its own. Each caller begins its action with a
                // 12dp Spacer to separate the button from the caption.
                action?.invoke()
            }
        }
    }
}

/**
 * Builds the screen purely from the items list and callbacks. Sections appear in list order, and a
 * duplicated issue would render its section twice.
 */
@Composable
fun ReminderIssueScreenContent(
    items: List<PermissionIssue>,
    onSettings: () -> Unit,
    onFaq: () -> Unit,
    onExactAlarmClick: () -> Unit,
    onAppInfo: () -> Unit,
    onClose: () -> Unit,
) {
    // The context is captured here so the lazily built analytics map can query RemindersManager.
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // The screen-view name "Reminders Troubleshooting" differs from the "Reminders Troubleshooting
    // Screen" string that the back icon and BackHandlerTracker use.
    ScreenViewedEffect("Reminders Troubleshooting") {
        // The map is built lazily by ScreenViewedEffect from live checks; booleans are stringified so
        // every value is a String.
        mapOf(
            "Battery Optimization" to RemindersManager.getBatteryOptimizationStatus(context),
            "Permission Exact Alarm" to RemindersManager.canScheduleExactAlarms(context).toString(),
            "Notifications Enabled" to RemindersManager.areNotificationsEnabled(context).toString(),
        )
    }
    // The top bar's back icon logs an event and then calls onClose, the same callback the back
    // handler at the end of the function receives.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.title_reminders_issue_screen),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            Analytics.logEvent("Reminders Troubleshooting Screen")
                            onClose()
                        },
                    )
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(scrollState)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // fastForEach walks the list by index without creating an iterator. Each element picks
            // exactly one branch of the when.
            items.fastForEach { issue ->
                when (issue) {
                    // The battery section has two steps: open battery-optimization settings, then
                    // read the FAQ.
                    PermissionIssue.BatteryOptimization -> {
                        IssueSection(
                            title = stringResource(id = R.string.title_reminders_issue_battery_checks),
                            subtitle = stringResource(id = R.string.desc_reminders_issue_battery_checks),
                        ) {
                            // The description takes the app name as a format argument, resolved
                            // through a second stringResource call.
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_first_step),
                                description = stringResource(
                                    id = R.string.desc_reminders_issue_battery_redo,
                                    stringResource(id = R.string.app_name),
                                ),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    PrimaryButton(
                                        text = stringResource(id = R.string.button_reminders_issue_battery_settings),
                                        onClick = {
                                            AnalyticsManager.trackEvent("Reminders Troubleshooting - Battery")
                                            onSettings()
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                    )
                                },
                            )
                            // The FAQ button only logs and calls onFaq, which
                            // RemindersIssuesScreen wires straight to onRemindersFaqClick.
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_second_step),
                                description = stringResource(id = R.string.desc_reminders_issue_battery_faq),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    PrimaryButton(
                                        text = stringResource(id = R.string.button_reminders_issue_battery_faq),
                                        onClick = {
                                            AnalyticsManager.trackEvent("Reminders Troubleshooting - Faq")
                                            onFaq()
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                    )
                                },
                            )
                        }
                    }

                    // The exact-alarm section has a button only on its first step.
                    PermissionIssue.ExactAlarmPermission -> {
                        IssueSection(
                            title = stringResource(id = R.string.title_reminders_issue_exact_alarm),
                            subtitle = stringResource(id = R.string.desc_reminders_issue_exact_alarm),
                        ) {
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_first_step),
                                description = stringResource(id = R.string.desc_reminders_issue_exact_alarm_missing),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    PrimaryButton(
                                        text = stringResource(id = R.string.button_reminders_issue_exact_alarm),
                                        onClick = {
                                            AnalyticsManager.trackEvent("Reminders Troubleshooting - Exact Alarm")
                                            onExactAlarmClick()
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                    )
                                },
                            )
                            // This step's action holds only the 12dp Spacer, so the card shows its
                            // title and caption with trailing space and no button.
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_second_step),
                                description = stringResource(id = R.string.desc_reminders_issue_exact_alarm_second_step),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                },
                            )
                        }
                    }

                    // appName is resolved once and reused as the format argument for both the
                    // subtitle and the first step's text.
                    PermissionIssue.DisabledNotifications -> {
                        val appName = stringResource(id = R.string.app_name)
                        IssueSection(
                            title = stringResource(id = R.string.title_reminders_issue_notifications),
                            subtitle = stringResource(id = R.string.desc_reminders_issue_notifications, appName),
                        ) {
                            // No button here; the action again contributes only spacing.
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_first_step),
                                description = stringResource(id = R.string.title_reminders_issue_notifications_congigurations, appName),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                },
                            )
                            // The button opens the app's details page in system settings through
                            // onAppInfo.
                            IssueStep(
                                title = stringResource(id = R.string.title_reminders_issue_second_step),
                                description = stringResource(id = R.string.desc_reminders_issue_notifications_faq),
                                action = {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    PrimaryButton(
                                        text = stringResource(id = R.string.button_reminders_issue_notifications),
                                        onClick = {
                                            AnalyticsManager.trackEvent("Reminders Troubleshooting - Notifications Enabled")
                                            onAppInfo()
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }
    // This is placed after Scaffold, so it is composed on every pass alongside the screen and
    // receives the same onClose used by the top bar.
    BackHandlerTracker("Reminders Troubleshooting Screen", onClose)
}

/**
 * Owns the live issue list and connects the content's callbacks to navigation and Settings
 * intents.
 */
@Composable
fun RemindersIssuesScreen(
    onNavigationClick: () -> Unit,
    onRemindersFaqClick: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps the initial query across recompositions. Without the refresh below, the list
    // would go stale after the user returns from settings.
    var remindersIssues by remember { mutableStateOf(RemindersManager.getPermissionIssues(context)) }

    // Re-queries the issues in the block given to OnLifecycleEffect with RESUMED. mutableStateOf's
    // default equality policy means an unchanged list causes no recomposition and does not restart
    // the LaunchedEffect.
    OnLifecycleEffect(Lifecycle.State.RESUMED) {
        remindersIssues = RemindersManager.getPermissionIssues(context)
    }

    // Cierre automático si ya no hay problemas.
    LaunchedEffect(remindersIssues) {
        // The effect is keyed on the list, so it restarts only when the list changes. If a
        // non-empty list arrives during the 300 ms delay, the coroutine is cancelled and the
        // screen stays open.
        if (remindersIssues.isEmpty()) {
            delay(300)
            onNavigationClick()
        }
    }
    // All three settings callbacks repeat the same unwrap loop. Only the intent and whether a
    // package URI is attached differ.
    ReminderIssueScreenContent(
        items = remindersIssues,
        onSettings = openBatterySettings@{
            // Walk up the context wrappers to the hosting activity
            var current = context
            // Example: with a ContextThemeWrapper wrapping a BaseActivity, the first pass fails
            // the BaseActivity check, baseContext yields the activity, and the second pass
            // launches.
            while (current is ContextWrapper) {
                if (current is BaseActivity) {
                    // The battery-optimization intent carries no data URI, so it opens the general
                    // list rather than this app's entry.
                    current.startActivityWithTransition(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), ScrollDirection.Horizontal)
                    return@openBatterySettings
                }
                current = current.baseContext
            }
            // Reached when the chain ends at a non-ContextWrapper without passing a BaseActivity.
            // The exception is thrown from inside the click handler.
            throw IllegalStateException("No activity found")
        },
        onFaq = onRemindersFaqClick,
        onExactAlarmClick = openExactAlarmSettings@{
            var current = context
            while (current is ContextWrapper) {
                if (current is BaseActivity) {
                    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                        // Uri.fromParts("package", name, null) builds a package: URI for the
                        // hosting app's own package name.
                        data = Uri.fromParts("package", current.packageName, null)
                    }
                    current.startActivityWithTransition(intent, ScrollDirection.Horizontal)
                    return@openExactAlarmSettings
                }
                current = current.baseContext
            }
            // Same failure path as the battery callback when no BaseActivity wraps the context.
            throw IllegalStateException("No activity found")
        },
        onAppInfo = openAppInfo@{
            var current = context
            while (current is ContextWrapper) {
                if (current is BaseActivity) {
                    // Application details settings is scoped to this package through the same
                    // package: URI form.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", current.packageName, null)
                    }
                    current.startActivityWithTransition(intent, ScrollDirection.Horizontal)
                    return@openAppInfo
                }
                current = current.baseContext
            }
            // Thrown only if unwrapping reaches a non-ContextWrapper context before any
            // BaseActivity.
            throw IllegalStateException("No activity found")
        },
        onClose = onNavigationClick,
    )
}
