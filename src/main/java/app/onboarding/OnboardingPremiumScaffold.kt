/*
 * Wraps onboarding paywall content in a Compose scaffold that records one paywall view when it
 * enters composition, then reacts to each purchase or restore outcome in appPremiumState.uiAction.
 * A successful purchase or restore clears the first-time flag, shows a snackbar, logs an analytics
 * action and calls onContinue one second later. A failed restore calls onRestored and shows an
 * error snackbar. A purchase with a nonzero annual trial also sets an exact alarm through
 * scheduleTrialReminder, and a loading dialog is shown over the content while isLoading is true.
 */
package app.onboarding

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.common.util.PendingIntentFlags
import app.common.util.formatDate
import app.common.util.logWithTag
import app.common.util.scheduleExactAlarm
import app.resources.R
import app.resources.ResourceIds
import app.ui.tables.LoadingDialog
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.receivers.SparringReceiver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium2.AppPremiumState
import java.util.Date
import java.util.concurrent.TimeUnit

@Composable
fun NewOnboardingPremiumScaffold(
    appPremiumState: AppPremiumState,
    hostState: SnackbarController,
    onContinue: () -> Unit,
    isLoading: Boolean,
    onRestored: () -> Unit,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so this runs once per entry into composition, not on recomposition; the event
    // parameters read the count after the increment, so a stored 2 becomes 3 and 3 is sent.
    LaunchedEffect(Unit) {
        SettingsManager.setQuoteSwiped(false)
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        val properties = mapOf(
            "Suborigin" to "Original Paywall",
            "Paywalls Count" to SettingsManager.getPaywallsViewedCount()
        )
        AnalyticsManager2.registerAction(
            action = "Onboarding - Premium",
            params = properties
        )
    }

    // Restarts whenever uiAction changes; a null action falls into the else branch, which, like
    // Dismissed, does nothing.
    LaunchedEffect(appPremiumState.uiAction) {
        val action = appPremiumState.uiAction
        when (action?.event) {
            PaywallEvent.Dismissed -> {
            }

            PaywallEvent.PurchaseSuccess -> {
                SettingsManager.setFirstTimeApp(false)
                scope.launch {
                    val text = context.getString(R.string.subscription_success)
                    hostState.showSnackbar(
                        item = SnackbarItem.TextItem(text)
                    )
                }
                // A trial of 0 days schedules nothing; for 7 days with the default 12 hours the
                // alarm fires 6.5 days from now.
                if (appPremiumState.annual.trialDays != 0)
                    scheduleTrialReminder(context, appPremiumState.annual.trialDays)
                scope.launch {
                    AnalyticsManager2.registerActionPair(
                        action = "Onboarding Original Paywall - Close Button Tapped",
                        "Suborigin" to "Original Paywall"
                    )
                    // The coroutine runs in the remembered scope, so leaving composition during
                    // this delay cancels it and onContinue is not called.
                    delay(1000)
                    onContinue()
                }
            }

            PaywallEvent.RestoreFailure -> {
                onRestored()
                scope.launch {
                    val text = context.getString(R.string.error_restore)
                    hostState.showSnackbar(
                        item = SnackbarItem.TextItem(text)
                    )
                }
            }

            PaywallEvent.RestoreSuccess -> {
                SettingsManager.setFirstTimeApp(false)
                onRestored()
                scope.launch {
                    val text = context.getString(R.string.sub_restored)
                    hostState.showSnackbar(
                        item = SnackbarItem.TextItem(text)
                    )
                }
                scope.launch {
                    AnalyticsManager2.registerActionPair(
                        action = "Onboarding Original Paywall - Close Button Tapped",
                        "Suborigin" to "Original Paywall"
                    )
                    delay(1000)
                    onContinue()
                }
            }

            else -> {

            }
        }
    }

    if (isLoading)
        // The dialog's trailing callback calls onRestored, the same callback the restore branches
        // use.
        LoadingDialog(stringResource(ResourceIds.resId2131888776)) {
            onRestored()
        }

    content()
}

fun scheduleTrialReminder(
    context: Context,
    days: Int,
    hours: Long = 12,
) {
    val alarmIntent = Intent(context, SparringReceiver::class.java).apply {
        action = "com.velmerel.reminders.REMINDER_TRIAL_NOTIFICATION"
    }
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // A fixed request code with FLAG_UPDATE_CURRENT makes every call refer to the same pending
    // broadcast, so cancelling it first leaves at most one trial reminder set.
    val pendingIntent =
        PendingIntent.getBroadcast(
            context,
            Int.MAX_VALUE - 3,
            alarmIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    alarmManager.cancel(pendingIntent)

    // Trigger time is now plus days minus hours: 3 days and 12 hours gives 60 hours from now, and
    // hours longer than the trial gives a time already past.
    val scheduledDate =
        Date(
            System.currentTimeMillis() +
                    TimeUnit.DAYS.toMillis(days.toLong()) -
                    TimeUnit.HOURS.toMillis(hours)
        )
    logWithTag("PremiumReminder", "Scheduled to ${scheduledDate.formatDate("dd-MM-yyyy HH:mm")}")
    alarmManager.scheduleExactAlarm(
        triggerAtMillis = scheduledDate.time,
        operation = pendingIntent
    )
}
