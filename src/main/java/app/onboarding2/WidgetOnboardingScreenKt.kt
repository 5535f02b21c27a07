/*
 * Shows the onboarding step that offers the quotes home-screen widget, with a Lottie preview, a
 * try button and a later button. Tapping try asks the launcher to pin the widget and sets
 * widgetsPendingPin, which makes the first DisposableEffect register a receiver for the
 * pin-success broadcast. Whichever comes first ends the step: that broadcast (which also syncs
 * widget records and refreshes widgets) or the resume fallback in the second effect. The
 * widgetAdded flag stops both paths from running onContinue for the same pin.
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
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.base.BaseActivity
import app.resources.R
import app.common.util.PendingIntentFlags
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.SecondaryButton
import app.ui.tables.onboardingHeader
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.QuotesWidget
import onboarding2.OnboardingCommon

/**
 * Used both for the broadcast sent on a successful pin and for the receiver's filter, so the two
 * must match.
 */
private const val WIDGET_PIN_RECEIVER_ACTION = "com.velmerel.action.WIDGET_PINNED"

@Composable
fun OnboardingWidgetsScreen(
    onContinue: () -> Unit,
    onTryWidget: () -> Unit
) {
    val context = LocalContext.current
    // Throws if no BaseActivity sits in the context wrapper chain.
    val activity = context.findActivity() as BaseActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    // Read once per composition lifetime. When false, the try button skips pinning and just
    // continues.
    val canAddWidget = remember {
        appWidgetManager.isRequestPinAppWidgetSupported
    }
    // Keys the receiver effect, so flipping it registers or unregisters the pin receiver.
    var widgetsPendingPin by remember { mutableStateOf(false) }
    var widgetAdded by remember { mutableStateOf(false) }

    // Re-runs whenever widgetsPendingPin changes. While it is false, nothing is registered and
    // dispose does nothing.
    DisposableEffect(widgetsPendingPin, activity) {
        if (!widgetsPendingPin) {
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() = Unit
            }
        }
        val pinnedReceiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                if (intent.action != WIDGET_PIN_RECEIVER_ACTION) return
                // Syncs widget records before onContinue so the next screen sees the new widget.
                updateWidgets(appWidgetManager, context)
                widgetAdded = true
                // Setting this false re-runs the effect, which disposes this receiver by
                // unregistering it.
                widgetsPendingPin = false
                onContinue()
            }
        }

        val filter = IntentFilter(WIDGET_PIN_RECEIVER_ACTION)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare whether it is exported. Not exported
            // is enough because the pin intent is limited to this package.
            activity.registerReceiver(pinnedReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(pinnedReceiver, filter)
        }

        object : DisposableEffectResult {
            override fun dispose() {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so that case is ignored.
                try {
                    activity.unregisterReceiver(pinnedReceiver)
                } catch (_: IllegalArgumentException) {
                    // Receiver already unregistered
                }
            }
        }
    }

    DisposableEffect(lifecycleOwner, onContinue) {
        // When the user returns without the widget having been pinned, move on after a short delay
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Also filters the replayed ON_RESUME that Lifecycle delivers when the observer is
                // first added, since nothing is pending then.
                if (!widgetsPendingPin || widgetAdded) return@LifecycleEventObserver
                Handler(Looper.getMainLooper()).postDelayed({
                    // Checked again after 400 ms, so a success broadcast arriving in that window
                    // wins and this fallback does nothing.
                    if (!widgetAdded) {
                        widgetsPendingPin = false
                        onContinue()
                    }
                }, 400)
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        object : androidx.compose.runtime.DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.onboarding_widget))
    // Replaces the text of the layer at key path "widget" in the animation with the localized
    // preview string.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            stringResource(R.string.onboarding_widget_preview_text),
            "widget"
        )
    )
    // Plays the composition once and stops on the last frame.
    val progress by animateLottieCompositionAsState(composition, iterations = 1)

    val fonts = remember {
        // Keyed by the font name the animation asks for. The !! throws if the font resource cannot
        // be loaded.
        mapOf("Olyford-Medium" to ResourcesCompat.getFont(context, R.font.olyford_medium)!!)
    }
    ScreenViewedEffect(action = "Onboarding - Widget")

    fun handleTryWidget() {
        AnalyticsManager2.logEvent("Onboarding Widget Screen - Try it Button Tapped")
        onTryWidget()
        if (canAddWidget) {
            val intent = Intent(WIDGET_PIN_RECEIVER_ACTION).apply {
                setPackage(context.packageName)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated
            // taps and replaces its extras.
            val successCallback = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            appWidgetManager.requestPinAppWidget(
                ComponentName(context, QuotesWidget::class.java),
                null,
                successCallback
            )
            // Set after the request, so the receiver is registered on the next recomposition,
            // before the user can confirm in the launcher dialog.
            widgetsPendingPin = true
        } else {
            onContinue()
        }
    }

    fun handleLater() {
        AnalyticsManager2.logEvent("Onboarding Widget Screen - Later Button Tapped")
        onContinue()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = OnboardingCommon.columnPadding,
            horizontalAlignment = OnboardingCommon.horizontalAlignment
        ) {
            onboardingHeader(
                title = stringResource(R.string.onboarding_widget_title),
                subtitle = stringResource(
                    R.string.onboarding_widget_body_1a,
                    stringResource(R.string.general_app_name)
                )
            )
            // weight(1f) gives the animation all the vertical space left over by the header and
            // the buttons.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.weight(1f),
                dynamicProperties = dynamicProperties,
                fontMap = fonts
            )
            Spacer(Modifier.height(24.dp))
            PrimaryButton(
                text = stringResource(R.string.onboarding_widget_button),
                modifier = Modifier.fillMaxWidth(),
                onClick = { handleTryWidget() }
            )
            SecondaryButton(
                text = stringResource(R.string.general_later),
                modifier = Modifier.fillMaxWidth(),
                onClick = { handleLater() }
            )
        }
    }
}

/**
 * Makes sure WidgetManager has a record for every placed QuotesWidget id, then asks all of those
 * widgets to redraw.
 */
private fun updateWidgets(
    appWidgetManager: AppWidgetManager,
    context: Context
) {
    val ids = appWidgetManager.getAppWidgetIds(
        ComponentName(context, QuotesWidget::class.java)
    )
    // With no placed widgets there is nothing to record or refresh.
    if (ids.isEmpty()) return
    val widgets = WidgetManager.widgets.toMutableList()
    // For example, if ids are [5, 7] and only 5 has a record, this yields [7].
    val missingWidgetIds = ids.filter { widgetId ->
        WidgetManager.getWidget(widgetId) == null
    }

    // Saves only when a record was created, and the saved list holds the existing records plus the
    // new ones.
    if (missingWidgetIds.isNotEmpty()) {
        missingWidgetIds.forEach { widgetId ->
            val newWidget = WidgetManager.createWidget(context, appWidgetManager, widgetId)
            widgets.add(newWidget)
        }
        WidgetManager.saveWidgets(widgets)
    }
    // The explicit update broadcast, sent with all ids (not just the new ones), makes the widget
    // provider refresh every placed instance.
    val intent = Intent(context, QuotesWidget::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    context.sendBroadcast(intent)
}

/**
 * Unwraps ContextWrapper layers through baseContext until it reaches a BaseActivity. Other
 * Activity types are skipped, and the function throws if the chain ends without one.
 */
private fun Context.findActivity(): android.app.Activity {
    var ctx: Context? = this
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) return ctx
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}
