/*
 * Shows the advent "come back tomorrow" bottom sheet with its notification-permission flow, plus a
 * settings row and an editor sheet for the reminder time and weekdays. AdventReturnPrompt owns two
 * flags: visible for the sheet and settingsPrompt for the settings dialog. Tapping remind goes
 * through remindAndRequest. Depending on permission state, it either schedules directly through
 * scheduleReminder, launches the system permission request (whose result comes back to the same
 * scheduling or dialog path), or opens the settings dialog. Each path that closes the prompt calls
 * AdventReturnPromptTracker.markPromptShown(day) and then onClosed.
 */
package app.advent.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.res.StringIds
import app.ui.tables.CustomBottomSheet
import app.ui.tables.DoubleButtonMessageDialog
import app.view.components.Stepper
import app.view.components.showTableRow as tableRow
import app.util.showSnackbar
import com.velmerel.advent.Analytics
import com.velmerel.advent.AdventReturnPromptTracker
import com.velmerel.advent.ConditionType
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.VibrationHelper
import settings.ReminderRow
import reminders.WeekdaysPicker
import app.routine.promo.NotificationPermission
import ui.theme.AppTheme
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar

@Composable
fun AdventReminderEditorSheet(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // Edits stay in this local state and reach Analytics only on Save; dismissing the sheet
    // discards them.
    var time by remember { mutableStateOf(Analytics.defaultTime()) }
    var days by remember { mutableStateOf(Analytics.defaultDays()) }
    // Week days ordered starting from the locale's first day of the week
    val orderedDays = remember {
        val first = Calendar.getInstance().firstDayOfWeek
        // Calendar numbers days Sunday=1..Saturday=7, while DayOfWeek numbers them
        // Monday=1..Sunday=7. For example, first=1 (Sunday) gives (1+5)%7+1 = 7, which is SUNDAY,
        // and first=2 (Monday) gives 7%7+1 = 1, which is MONDAY.
        val base = ((first + 5) % 7) + 1
        // DayOfWeek.plus wraps past Sunday, so the seven days that follow always cover the whole
        // week once.
        val start = DayOfWeek.of(base)
        (0..6).map { start.plus(it.toLong()) }
    }
    CustomBottomSheet(
        title = stringResource(StringIds.reminderEditorTitle),
        content = {
            tableRow(
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                contentPadding = PaddingValues(0.dp),
            ) {
                Column(Modifier.fillMaxWidth()) {
                    // Each tap shifts the time by 30 minutes, and the label is zero-padded, so
                    // 9:05 shows as "09:05".
                    Stepper(
                        title = stringResource(StringIds.reminderTime),
                        value = "%02d:%02d".format(time.hour, time.minute),
                        modifier = androidx.compose.ui.Modifier
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .testTag("advent-reminder.time"),
                        plusEnabled = true,
                        minusEnabled = true,
                        onPlusClick = { time = time.plusMinutes(30) },
                        onMinusClick = { time = time.minusMinutes(30) },
                    )
                    androidx.compose.material3.HorizontalDivider(
                        thickness = androidx.compose.ui.unit.Dp.Hairline,
                        color = AppTheme.colorScheme.divider,
                    )
                    // The picker gets one boolean per position in orderedDays, and the toggle
                    // index is mapped back through the same list. Removing the only selected day
                    // is ignored, so days never becomes empty.
                    WeekdaysPicker(
                        title = stringResource(StringIds.reminderDays),
                        days = orderedDays.map { it in days },
                        onToggle = { index ->
                            val day = orderedDays[index]
                            val updated = if (day in days) days - day else days + day
                            // At least one day must stay selected
                            if (updated.isNotEmpty()) days = updated
                        },
                        modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    )
                }
            }
        },
        primaryAction = stringResource(StringIds.reminderEditorSave) to {
            // Scheduling happens only here, with the edited values, before the sheet closes.
            Analytics.scheduleReminders(time, days, ctx)
            onDismiss()
        },
        onDismiss = onDismiss,
    )
}

@Composable
fun AdventReminderListRow(row: ReminderRow) {
    val ctx = LocalContext.current
    // The remember has no keys, so visibility is computed once while the row stays composed; later
    // changes to either flag are not seen until it re-enters composition.
    val visible = remember {
        AdventReturnPromptTracker.isEnabled() && Analytics.isPromptEnabled()
    }
    if (!visible) return
    // The switch flips this local copy first, then enables or disables reminders to match.
    var enabled by remember { mutableStateOf(Analytics.isRemindersEnabled()) }
    var editing by remember { mutableStateOf(false) }
    // A tap opens the editor only while reminders are enabled.
    row.SwitchRow(
        enabled = enabled,
        onToggle = {
            enabled = !enabled
            if (enabled) Analytics.enableReminders(ctx) else Analytics.disableReminders(ctx)
        },
        onClick = {
            if (enabled) editing = true
        },
    )
    // The editor's onDismiss clears editing; Save also calls it, so the sheet closes in both
    // cases.
    if (editing) {
        AdventReminderEditorSheet(onDismiss = { editing = false })
    }
}

@Composable
fun AdventReturnPrompt(
    door: ConditionType,
    day: Int,
    onClosed: () -> Unit,
    onEditReminder: () -> Unit,
) {
    val ctx = LocalContext.current
    // settingsPrompt drives the settings dialog and visible drives the sheet; they are
    // independent, so the dialog can sit over a still-visible sheet.
    var settingsPrompt by remember { mutableStateOf(false) }
    var visible by remember { mutableStateOf(true) }
    // Event params carry door.day, while markPromptShown below receives the separate day argument.
    val eventParams = mapOf("day" to door.day)

    // A granted result takes the same scheduling path as an already-enabled state. A denial only
    // raises the settings dialog and leaves the sheet open.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            scheduleReminder(ctx, eventParams, day, onClosed, { shown -> visible = false }, onEditReminder)
        } else {
            settingsPrompt = true
        }
    }

    // Later and Dismiss both mark the prompt shown, log their own event, hide the sheet and call
    // onClosed.
    if (visible) {
        AdventReturnTomorrowSheet(
            door = door,
            onRemindClick = {
                remindAndRequest(
                    context = ctx,
                    params = eventParams,
                    launcher = launcher,
                    day = day,
                    onClosed = onClosed,
                    onState = { shown -> visible = false },
                    onEdit = onEditReminder,
                    showSettings = { settingsPrompt = true },
                )
            },
            onLaterClick = {
                AdventReturnPromptTracker.markPromptShown(day)
                AnalyticsManager.trackEvent("Advent Return Prompt - Later Tapped", eventParams)
                visible = false
                onClosed()
            },
            onDismiss = {
                AdventReturnPromptTracker.markPromptShown(day)
                AnalyticsManager.trackEvent("Advent Return Prompt - Dismissed", eventParams)
                visible = false
                onClosed()
            },
            onShown = { AnalyticsManager.trackEvent("Advent Return Prompt - Viewed", eventParams) },
        )
    }

    if (settingsPrompt) {
        DoubleButtonMessageDialog(
            onDismissRequest = { settingsPrompt = false },
            title = stringResource(StringIds.notificationSettingsTitle),
            message = stringResource(StringIds.notificationSettingsMessage),
            primary = stringResource(StringIds.openSettings) to {
                settingsPrompt = false
                // Closes the dialog, then opens this app's system details screen through a
                // "package:" URI built from the context's package name.
                ctx.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", ctx.packageName, null),
                    ),
                )
            },
            secondary = stringResource(StringIds.cancel) to { settingsPrompt = false },
        )
    }
}

/**
 * Steps run in this order: enable reminders, log, mark the prompt shown, hide the sheet, vibrate,
 * show the snackbar, and finally call onClosed. The snackbar's Edit action can therefore fire
 * after the prompt is already gone.
 */
private fun scheduleReminder(
    context: Context,
    params: Map<String, Any>,
    day: Int,
    onClosed: () -> Unit,
    onState: (Boolean) -> Unit,
    onEditReminder: () -> Unit,
) {
    Analytics.enableReminders(context)
    AnalyticsManager.trackEvent("Advent Return Prompt - Reminders Enabled", params)
    AdventReturnPromptTracker.markPromptShown(day)
    onState(false)
    VibrationHelper.vibrateError(context)
    // The toast always shows the default time, formatted in the locale's short style; for example,
    // 19:00 is "7:00 PM" in US English.
    val formatted = Analytics.defaultTime().format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
    AnalyticsManager.trackEvent("Advent Reminder Toast", params)
    showSnackbar(
        context = context,
        message = context.getString(StringIds.reminderScheduledToast, formatted),
        actionLabel = context.getString(StringIds.edit),
        onAction = {
            AnalyticsManager.trackEvent("Advent Reminder Toast - Edit Tapped", params)
            onEditReminder()
        },
    )
    onClosed()
}

/**
 * Classifies the notification state for analytics, logs it with the tap event, and then picks one
 * of three actions.
 */
private fun remindAndRequest(
    context: Context,
    params: Map<String, Any>,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    day: Int,
    onClosed: () -> Unit,
    onState: (Boolean) -> Unit,
    onEdit: () -> Unit,
    showSettings: () -> Unit,
) {
    val granted = NotificationPermission.hasPermission(context)
    // Notifications count as enabled only when the permission is held and the user has not
    // switched the app's notifications off system-wide.
    val enabled = granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
    // "notDetermined" needs Android 13 or later, no grant, and no rationale called for. If the
    // context is not an Activity, the cast yields null, which is != true, so it also lands here.
    // Everything else that is not enabled is "denied".
    val status = when {
        enabled -> "authorized"
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !granted &&
            (context as? Activity)?.shouldShowRequestPermissionRationale(
                Manifest.permission.POST_NOTIFICATIONS,
            ) != true -> "notDetermined"
        else -> "denied"
    }
    AnalyticsManager.trackEvent(
        "Advent Return Prompt - Remind Tapped",
        params + ("status" to status),
    )
    // On Android 13+ without a grant, the permission request is launched and its answer arrives in
    // the launcher callback. A grant with notifications off, or a missing grant below Android 13,
    // opens the settings dialog instead.
    when {
        enabled -> scheduleReminder(context, params, day, onClosed, onState, onEdit)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !granted -> launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        else -> showSettings()
    }
}

@Composable
fun AdventReturnTomorrowSheet(
    door: ConditionType,
    onRemindClick: () -> Unit,
    onLaterClick: () -> Unit,
    onDismiss: () -> Unit,
    onShown: () -> Unit = {},
) {
    // Maps the four callbacks onto the sheet's remind, later, shown and dismiss slots.
    CustomBottomSheet(
        title = stringResource(StringIds.returnTomorrowTitle),
        subtitle = stringResource(StringIds.returnTomorrowDescription),
        header = { AdventTomorrowDoor(door) },
        primaryAction = stringResource(StringIds.remindMe) to onRemindClick,
        secondaryAction = stringResource(StringIds.later) to onLaterClick,
        onShown = onShown,
        onDismiss = onDismiss,
    )
}

@Composable
private fun AdventTomorrowDoor(
    door: ConditionType,
) {
    val density = androidx.compose.ui.platform.LocalDensity.current
    // The box is 76dp tall, and this is the same length in pixels; at density 2.0 it is 152px,
    // giving a glow radius of 0.44 × 152 ≈ 66.9px.
    val halfDoor = with(density) { 76.dp.toPx() }
    Box(
        modifier = Modifier
            .padding(top = 32.dp, bottom = 28.dp)
            .height(76.dp)
            .testTag("advent-return.door"),
        contentAlignment = Alignment.Center,
    ) {
        // requiredSize (76dp × 2.4 = 182.4dp) ignores the box's 76dp height limit, so the centered
        // glow spreads past the box.
        AdventDoorGlow(
            radius = halfDoor * 0.44f,
            distance = halfDoor,
            density = 0.75f,
            modifier = Modifier.requiredSize(76.dp * 2.4f),
        )
        // The tile's label is the door's number as text.
        AdventDoorTile(
            door,
            door.number.toString(),
            null,
            false,
        )
    }
}
