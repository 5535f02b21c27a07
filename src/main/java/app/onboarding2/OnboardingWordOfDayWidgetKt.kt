/*
 * Shows an onboarding screen that offers to pin the QuotesWidgetBase widget to the home screen,
 * then calls onContinue once the user pins it, cancels or skips. The install button asks
 * AppWidgetManager to pin, passing a broadcast PendingIntent aimed at this package, and sets
 * pinRequested. That flag makes a DisposableEffect register a PinnedWidgetReceiver on the
 * activity. On success, the receiver makes sure every placed widget has a stored config, forces a
 * widget update and marks pinCompleted. A lifecycle observer covers the no-pin path: on resume it
 * waits briefly, and if no success arrived it clears the request and continues.
 */
package app.onboarding2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.base.BaseActivity
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.QuotesWidgetBase
import app.ui.tables.onboardingHeader
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.resources.AppDrawables
import onboarding2.OnboardingCommon
import app.common.util.PendingIntentFlags

@Composable
fun WordOfDayWidgetScreen(onContinue: () -> Unit) {
    val context = LocalContext.current
    val activity = context.findBaseActivity()
    val lifecycleOwner = LocalLifecycleOwner.current

    // AppWidgetManager and the pin-support flag are remembered, so they are read once per
    // composition entry and not on every recomposition.
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val isPinSupported =
        remember { appWidgetManager.isRequestPinAppWidgetSupported }
    val pinRequested = remember { mutableStateOf(false) }
    val pinCompleted = remember { mutableStateOf(false) }

    // Keyed on pinRequested, so the receiver exists only while a pin request is pending. It is
    // unregistered when the flag drops back to false or the screen leaves composition.
    DisposableEffect(pinRequested.value, activity) {
        if (!pinRequested.value) return@DisposableEffect onDispose {}
        val receiver = PinnedWidgetReceiver(
            pinCompleted = pinCompleted,
            pinRequested = pinRequested,
            onContinue = onContinue,
            manager = appWidgetManager,
            context = context
        )

        val filter = IntentFilter(PinnedWidgetReceiver.ACTION_WIDGET_PINNED)

        // From API 33, a receiver registered at runtime must state whether it is exported.
        // NOT_EXPORTED keeps it to broadcasts sent with this app's identity, which includes the
        // PendingIntent created below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }

        onDispose {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; swallowing it keeps disposal from crashing.
            try {
                activity.unregisterReceiver(receiver)
            } catch (_: IllegalArgumentException) {
            }
        }
    }


    DisposableEffect(lifecycleOwner, onContinue) {
        // When the user returns from the pin dialog without pinning, move on.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The 400 ms delay lets a success broadcast that lands just after resume set
                // pinCompleted first. That flag is checked again when the delay ends.
                if (pinRequested.value && !pinCompleted.value) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!pinCompleted.value) {
                            pinRequested.value = false
                            onContinue()
                        }
                    }, 400)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    ScreenViewedEffect("Onboarding Word of Day Widget Screen - Viewed")

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = OnboardingCommon.columnPadding,
            horizontalAlignment = OnboardingCommon.horizontalAlignment
        ) {

            onboardingHeader(
                title = "Get the word of the day on your home screen",
                subtitle = ""
            )
            Spacer(Modifier.weight(1f))

            Image(
                painter = painterResource(id = AppDrawables.widgetPreview),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Remembered against its inputs so the button gets a stable click lambda.
            // isPinSupported is not a key because it is itself remembered once.
            val onInstallWidget = remember(context, appWidgetManager, onContinue) {
                {
                    AnalyticsManager2.logEvent(
                        "Onboarding Word of Day Widget Screen - Install Button Tapped"
                    )
                    if (isPinSupported) {
                        val callbackIntent = Intent(PinnedWidgetReceiver.ACTION_WIDGET_PINNED).apply {
                            setPackage(context.packageName)
                        }

                        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated taps match the
                        // same PendingIntent, with its intent updated, instead of piling up new
                        // ones.
                        val successPendingIntent = PendingIntent.getBroadcast(
                            context,
                            0,
                            callbackIntent,
                            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                        )

                        val provider = ComponentName(context, QuotesWidgetBase::class.java)
                        appWidgetManager.requestPinAppWidget(
                            provider,
                            null,
                            successPendingIntent
                        )
                        // Setting this triggers the effect above on the next recomposition, which
                        // registers the receiver after the pin request has been sent.
                        pinRequested.value = true
                    } else {
                        onContinue()
                    }
                }
            }

            PrimaryButton(
                text = "Install widget",
                modifier = Modifier.fillMaxWidth(),
                onClick = onInstallWidget
            )

            val onDismiss = remember(onContinue) {
                {
                    AnalyticsManager2.logEvent(
                        "Onboarding Word of Day Widget Screen - Dismissed Button Tapped"
                    )
                    onContinue()
                }
            }

            SecondaryButton(
                text = "Remind me later",
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Unwraps ContextWrapper layers until it reaches a BaseActivity, and throws if the chain ends
 * without one, for example on an application context.
 */
private tailrec fun Context.findBaseActivity(): BaseActivity =
    when (this) {
        is BaseActivity -> this
        is ContextWrapper -> baseContext.findBaseActivity()
        else -> throw IllegalStateException("No activity found")
    }

/**
 * Writes straight into the screen's remembered state objects, so a success broadcast ends the
 * pending request and stops the resume observer from continuing a second time.
 */
private class PinnedWidgetReceiver(
    private val pinCompleted: MutableState<Boolean>,
    private val pinRequested: MutableState<Boolean>,
    private val onContinue: () -> Unit,
    private val manager: AppWidgetManager,
    private val context: Context
) : BroadcastReceiver() {

    companion object {
        const val ACTION_WIDGET_PINNED = "com.velmerel.action.WIDGET_PINNED_WOD_ONB"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Ignores any intent whose action differs from the pin callback action.
        if (intent.action != ACTION_WIDGET_PINNED) return
        // Uses the context captured at construction, not the one Android passes to onReceive.
        manager.refreshWidgets(this.context)
        pinCompleted.value = true
        pinRequested.value = false
        onContinue()
    }
}

/**
 * Gives every placed QuotesWidgetBase instance a stored config, then asks the provider to redraw
 * all of them.
 */
private fun AppWidgetManager.refreshWidgets(context: Context) {
    val provider = ComponentName(context, QuotesWidgetBase::class.java)
    val widgetIds = getAppWidgetIds(provider)
    // With no placed widgets, nothing is saved or broadcast.
    if (widgetIds.isEmpty()) return

    val configsToPersist = WidgetManager.widgets.toMutableList()
    // Example: placed ids [5, 7] with a stored config only for 5 give missing [7]. One config is
    // created for 7 and saved together with all existing ones.
    val missingConfigIds = widgetIds.filter { WidgetManager.getWidget(it) == null }

    // Configs are persisted only when at least one was missing; otherwise the stored list stays
    // untouched.
    if (missingConfigIds.isNotEmpty()) {
        missingConfigIds.forEach { widgetId ->
            configsToPersist += WidgetManager.createWidget(context, this, widgetId)
        }
        WidgetManager.saveWidgets(configsToPersist)
    }
    // An explicit ACTION_APPWIDGET_UPDATE broadcast to the provider, carrying every placed id, so
    // each instance redraws with its config.
    Intent(context, QuotesWidgetBase::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        context.sendBroadcast(this)
    }
}
