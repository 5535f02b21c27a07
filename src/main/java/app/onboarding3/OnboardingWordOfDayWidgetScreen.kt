/*
 * Onboarding step 3 offers to pin BaseQuotesWidget to the home screen and then calls onContinue.
 * On Install, when the launcher supports pinning, the code requests the pin with a broadcast
 * PendingIntent carrying ACTION_WIDGET_PINNED and sets pinRequested. That state keys an effect
 * which registers a receiver only while a request is open. On confirmation the receiver refreshes
 * the widgets, sets pinConfirmed and continues. A lifecycle observer handles a return to the
 * screen without confirmation by continuing 400 ms later. Remind me later, and launchers without
 * pin support, continue at once.
 */
package app.onboarding3

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import app.R
import keys.HostActivity
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import onboarding2.OnboardingAnalytics
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.ui.tables.ScreenViewedEffect
import app.common.util.PendingIntentFlags

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteSyncer as QuotesWidgetRepository
import com.velmerel.view.widget.BaseQuotesWidget

/**
 * The PendingIntent in onInstallClick and the IntentFilter in the screen both use this action, so
 * both must keep the same value for the confirmation to be received.
 */
internal const val ACTION_WIDGET_PINNED = "com.velmerel.action.WIDGET_PINNED_WOD_ONB"

@Composable
fun OnboardingWordOfDayWidgetScreen(onContinue: () -> Unit) {
    val context = LocalContext.current
    // Walk the wrapper chain up to the hosting activity
    var current: Context = context
    // Each step unwraps one ContextWrapper layer through baseContext until a HostActivity is
    // found. For a theme wrapper around the activity, this takes one step. If a context that is
    // not a wrapper is reached first, the loop throws.
    while (true) {
        if (current !is ContextWrapper) throw IllegalStateException("No activity found")
        if (current is HostActivity) break
        current = current.baseContext
    }
    val activity = current as HostActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember looks up the manager and its pin-support flag once for this composition, instead of
    // on every recomposition.
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val canRequestPin = remember { appWidgetManager.isRequestPinAppWidgetSupported }

    // This is kept as a MutableState object, not a delegated var, because onInstallClick receives
    // it and sets it to true.
    val pinRequested = remember { mutableStateOf(false) }
    var pinConfirmed by remember { mutableStateOf(false) }

    // The effect is keyed on the flag. A change to true registers the receiver, and a change back
    // to false disposes it, which unregisters the receiver. While the flag is false, the effect
    // only returns an empty onDispose.
    DisposableEffect(pinRequested.value, activity) {
        if (!pinRequested.value) return@DisposableEffect onDispose {}
        // Order matters here. The widgets are refreshed first. pinConfirmed is then set so the
        // delayed resume check skips its own onContinue. Clearing pinRequested disposes this
        // effect and removes the receiver.
        val receiver = WidgetPinnedReceiver(
            onPinned = {
                updateWidgets(appWidgetManager, context)
                pinConfirmed = true
                pinRequested.value = false
                onContinue()
            }
        )
        val filter = IntentFilter(ACTION_WIDGET_PINNED)
        // From Android 13 (TIRAMISU), the export flag is passed explicitly. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app, which includes its own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            activity.registerReceiver(receiver, filter)
        }
        onDispose {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is swallowed so that disposal never fails.
            try {
                activity.unregisterReceiver(receiver)
            } catch (_: IllegalArgumentException) { }
        }
    }

    // Because the effect is keyed on lifecycleOwner and onContinue, the observer is removed and
    // added again when either of them changes.
    DisposableEffect(lifecycleOwner, onContinue) {
        // Back from the pin dialog without a confirmation: move on after a short delay
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && pinRequested.value && !pinConfirmed) {
                // The 400 ms delay gives a pin broadcast time to arrive after resume. pinConfirmed
                // is read again when the delayed block runs, so a confirmation inside the window
                // stops a second onContinue.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!pinConfirmed) {
                        pinRequested.value = false
                        onContinue()
                    }
                }, 400L)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    ScreenViewedEffect(
        "Onboarding Word of Day Widget Screen - Viewed",
        OnboardingAnalytics.screenProperties("Word of the Day")
    )

    val appeared = rememberOnboardingAppeared()

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = contentModifier,
            horizontalAlignment = alignment
        ) {
            AnimatedOnboardingHeader(
                visible = appeared,
                title = "Get the word of the day on your home screen",
                subtitle = "",
                step = 3
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.drawable.onboarding_word_of_day_widget),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingIllustrationReveal(appeared)
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The click handler receives the pinRequested state object, so a successful pin
            // request switches on the receiver effect above.
            PrimaryButton(
                text = "Install widget",
                modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, 2, 3),
                onClick = { onInstallClick(canRequestPin, context, appWidgetManager, pinRequested, onContinue) }
            )
            Spacer(modifier = Modifier.height(8.dp))
            SecondaryButton(
                text = "Remind me later",
                modifier = Modifier.fillMaxWidth().onboardingCascadeIn(appeared, 2, 3),
                onClick = { onDismissClick(onContinue) }
            )
        }
    }
}

/**
 * The tap is tracked first. If pinning is supported, a broadcast PendingIntent is built with
 * request code 0 and FLAG_UPDATE_CURRENT, the pin is requested, and then the flag is set.
 * Otherwise the flow continues immediately.
 */
private fun onInstallClick(
    canRequestPin: Boolean,
    context: Context,
    appWidgetManager: AppWidgetManager,
    pinRequested: MutableState<Boolean>,
    onContinue: () -> Unit
) {
    AnalyticsManager.trackEvent(
        "Onboarding Word of Day Widget Screen - Install Button Tapped",
        OnboardingAnalytics.screenProperties("Word of the Day")
    )
    if (canRequestPin) {
        // setPackage restricts the broadcast to this app's package.
        val pinnedIntent = Intent(ACTION_WIDGET_PINNED).apply { setPackage(context.packageName) }
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, pinnedIntent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // No configuration bundle is passed with the pin request.
        appWidgetManager.requestPinAppWidget(
            ComponentName(context, BaseQuotesWidget::class.java), null, pendingIntent
        )
        pinRequested.value = true
    } else {
        onContinue()
    }
}

private fun onDismissClick(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent(
        "Onboarding Word of Day Widget Screen - Dismissed Button Tapped",
        OnboardingAnalytics.screenProperties("Word of the Day")
    )
    onContinue()
}

/**
 * Bound BaseQuotesWidget ids are reconciled with the repository, and then an update is broadcast
 * for all of them. If there are no ids, the function returns before any work. Example: the manager
 * reports ids [5, 7] and the repository knows only 5. A record for 7 is created and appended, the
 * whole list is saved once, and the broadcast carries [5, 7].
 */
private fun pushWidgetUpdate(appWidgetManager: AppWidgetManager, context: Context) {
    val component = ComponentName(context, BaseQuotesWidget::class.java)
    val appWidgetIds = appWidgetManager.getAppWidgetIds(component)
    if (appWidgetIds.isEmpty()) return

    val existingWidgets = QuotesWidgetRepository.getWidgets().toMutableList()
    val missingIds = appWidgetIds.filter { QuotesWidgetRepository.getWidget(it) == null }
    if (missingIds.isNotEmpty()) {
        for (id in missingIds) {
            val newWidget = QuotesWidgetRepository.createWidget(context, appWidgetManager, id)
            existingWidgets.add(newWidget)
        }
        QuotesWidgetRepository.saveWidgets(existingWidgets)
    }

    // The explicit component sends the update to BaseQuotesWidget only. The extra lists every id
    // that is currently bound.
    val updateIntent = Intent(context, BaseQuotesWidget::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
    }
    context.sendBroadcast(updateIntent)
}

/**
 * The receiver callback in the screen calls this public entry point, which only delegates to
 * pushWidgetUpdate.
 */
fun updateWidgets(appWidgetManager: AppWidgetManager, context: Context) {
    pushWidgetUpdate(appWidgetManager, context)
}
