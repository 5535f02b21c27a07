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
import paywall.Animatable
import paywall.ConditionType
import purchase.PremiumResult
import repository.AuthRepository
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun NewOnboardingPremiumScaffold(
    appPremiumState: ConditionType,
    hostState: GameSearchState,
    onContinue: () -> Unit,
    showLoading: Boolean,
    onRestored: () -> Unit,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Counts and reports every time the onboarding paywall is shown
    LaunchedEffect(Unit) {
        SettingsManager.setQuoteSwiped(false)
        // The count is read again after the increment, so the event reports the number of views
        // including this one (for example, 3 on the third showing).
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        AnalyticsManager.trackEvent(
            "Onboarding - Premium",
            mapOf("Suborigin" to "Original Paywall", "Paywalls Count" to SettingsManager.getPaywallsViewedCount())
        )
    }

    // Reacts to each new purchase result of the paywall
    LaunchedEffect(appPremiumState.purchaseEvent()) {
        val premiumResult = appPremiumState.purchaseEvent()?.value()
        when (premiumResult) {
            PremiumResult.Restored -> {
                SettingsManager.setFirstTimeApp(false)
                // Work is launched in the remembered scope, not the effect's own coroutine, so a
                // later purchase event that restarts this effect does not cancel a pending
                // continue.
                scope.launch {
                    hostState.show(ActionItem.TitleItem(context.getString(StringIds.restoredMessage)))
                }
                scope.launch {
                    AnalyticsManager.trackEventWithPair("Onboarding Original Paywall - Close Button Tapped", "Suborigin" to "Original Paywall")
                    // The message is launched separately, so continuing waits one second whether
                    // or not show has returned.
                    delay(1000)
                    onContinue()
                }
            }
            PremiumResult.Failed -> {
                onRestored()
                scope.launch {
                    hostState.show(ActionItem.TitleItem(context.getString(StringIds.failedMessage)))
                }
            }
            PremiumResult.Completed -> {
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
            // Empty and unknown results change nothing.
            PremiumResult.Empty -> {
            }
            else -> {
            }
        }
    }

    if (showLoading) {
        LoadingDialog(stringResource(StringIds.loadingMessage)) { onRestored() }
    }

    content()
}

@Composable
fun ScheduleTrialReminderOnPurchase(
    state: ConditionType,
    isEnabled: Boolean,
    hours: Int
) {
    val context = LocalContext.current
    LaunchedEffect(state.purchaseEvent()) {
        // Only a Restored result schedules the reminder; Completed does not.
        if (state.purchaseEvent()?.value() == PremiumResult.Restored) {
            AuthRepository.scheduleTrialReminder(
                context,
                state.selectedProduct(),
                isEnabled,
                hours
            )
        }
    }
}

@Composable
fun rememberOnboardingLeadHours(): Int {
    val isTest = LocalInspectionMode.current
    // Previews use a fixed 24 hours. Without keys, the value is computed once and kept while this
    // stays in composition.
    return remember { if (isTest) 24 else AuthRepository.defaultLeadHours() }
}

@Composable
fun rememberTrialReminderDate(
    annual: Animatable,
    hours: Int
): String {
    val isTest = LocalInspectionMode.current
    // The date is recomputed when the trial length, product or lead hours change.
    return remember(annual.trialDays(), annual.productId(), hours) {
        val trialDays = if (isTest) {
            annual.trialDays()
        } else {
            AuthRepository.trialDaysOf(annual)
        }
        Instant.ofEpochMilli(AuthRepository.reminderTimeMillis(trialDays, hours))
            .atZone(ZoneId.systemDefault()).toLocalDate()
            .format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
    }
}
