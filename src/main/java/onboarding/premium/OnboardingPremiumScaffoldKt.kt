/*
 * Drives the onboarding paywall screen from the premium state's current uiAction. The scaffold
 * counts and reports each showing of the paywall. It turns purchase or restore results into
 * snackbar messages, and after a successful purchase or restore it continues after a one-second
 * delay. A separate effect schedules a trial reminder when a purchase succeeds. Two remembered
 * helpers supply the reminder lead hours and the formatted reminder date. Both effects are keyed
 * on uiAction, so a new action object reruns them.
 */
package onboarding.premium

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.ui.tables.LoadingDialog
import com.velmerel.managers.ActionItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.scheduling.TriggerTimeCalculator
import premium.PaywallEvent
import premium2.AnnualPremiumInfo
import premium2.AppPremiumState
import repository.AuthRepository
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Runs its effects, shows a loading dialog over the content while showLoading is true, then draws
 * the content.
 */
@Composable
fun NewOnboardingPremiumScaffold(
    appPremiumState: AppPremiumState,
    hostState: GameSearchState,
    onContinue: () -> Unit,
    showLoading: Boolean,
    onRestored: () -> Unit,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Work launched here is cancelled when the scaffold leaves composition, which also drops a
    // pending onContinue.
    val scope = rememberCoroutineScope()

    // Counts and reports every time the onboarding paywall is shown
    LaunchedEffect(Unit) {
        SettingsManager.setQuoteSwiped(false)
        // The count is incremented before it is read for the event, so a stored count of 0 is
        // reported as 1.
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        AnalyticsManager.trackEvent(
            "Onboarding - Premium",
            mapOf("Suborigin" to "Original Paywall", "Paywalls Count" to SettingsManager.getPaywallsViewedCount())
        )
    }

    // Reacts to each new purchase result of the paywall
    LaunchedEffect(appPremiumState.uiAction) {
        // A null uiAction yields a null event, which falls through to the empty else branch.
        val premiumResult = appPremiumState.uiAction?.event
        when (premiumResult) {
            PaywallEvent.PurchaseSuccess -> {
                SettingsManager.setFirstTimeApp(false)
                // The message and the delayed continue run in separate coroutines, so the continue
                // timing does not wait on the message.
                scope.launch {
                    hostState.show(ActionItem.TitleItem(context.getString(StringIds.restoredMessage)))
                }
                scope.launch {
                    AnalyticsManager.trackEventWithPair("Onboarding Original Paywall - Close Button Tapped", "Suborigin" to "Original Paywall")
                    // The one-second pause leaves the message visible before onContinue moves on.
                    delay(1000)
                    onContinue()
                }
            }
            // A failed restore only ends the restore and reports it; the first-time flag stays set
            // and onboarding does not continue.
            PaywallEvent.RestoreFailure -> {
                onRestored()
                scope.launch {
                    hostState.show(ActionItem.TitleItem(context.getString(StringIds.failedMessage)))
                }
            }
            PaywallEvent.RestoreSuccess -> {
                SettingsManager.setFirstTimeApp(false)
                onRestored()
                scope.launch {
                    hostState.show(ActionItem.TitleItem(context.getString(StringIds.completedMessage)))
                }
                scope.launch {
                    AnalyticsManager.trackEventWithPair("Onboarding Original Paywall - Close Button Tapped", "Suborigin" to "Original Paywall")
                    delay(1000)
                    onContinue()
                }
            }
            // A dismissal and the other results change nothing.
            PaywallEvent.Dismissed -> {
            }
            else -> {
            }
        }
    }

    if (showLoading) {
        // Dismissing the dialog calls onRestored, as a finished restore does.
        LoadingDialog(stringResource(StringIds.loadingMessage)) { onRestored() }
    }

    content()
}

@Composable
fun ScheduleTrialReminderOnPurchase(
    state: AppPremiumState,
    isEnabled: Boolean,
    hours: Int
) {
    val context = LocalContext.current
    // Re-emitting the same action object does not schedule the reminder again.
    LaunchedEffect(state.uiAction) {
        // Only a completed purchase schedules the reminder; a restore does not.
        if (state.uiAction?.event == PaywallEvent.PurchaseSuccess) {
            AuthRepository.scheduleTrialReminder(
                context,
                state.selectedProductId(),
                isEnabled,
                hours
            )
        }
    }
}

@Composable
fun rememberOnboardingLeadHours(): Int {
    val isTest = LocalInspectionMode.current
    // Preview mode uses a fixed 24 hours instead of calling the repository, and the value is
    // computed once per composition.
    return remember { if (isTest) 24 else AuthRepository.defaultLeadHours() }
}

@Composable
fun rememberTrialReminderDate(
    annual: AnnualPremiumInfo,
    hours: Int
): String {
    val isTest = LocalInspectionMode.current
    // The date is recomputed when trial days, product or hours change.
    return remember(annual.trialDays, annual.productId, hours) {
        val trialDays = if (isTest) {
            annual.trialDays
        } else {
            AuthRepository.trialDaysOf(annual)
        }
        // The trigger time is shown as a local date, so a trigger on 5 March prints "5 Mar" in an
        // English locale.
        Instant.ofEpochMilli(TriggerTimeCalculator.triggerAtMillis(trialDays, hours))
            .atZone(ZoneId.systemDefault()).toLocalDate()
            .format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
    }
}
