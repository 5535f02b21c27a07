/*
 * Shows the onboarding screen that offers to pin the quotes home-screen widget. The primary button
 * asks AppWidgetManager to pin the widget with a broadcast callback, or continues at once if the
 * launcher cannot pin. Two effects share the pinRequested and pinDelayActive flags. One keeps a
 * WidgetPinnedReceiver registered while a request is outstanding. The other, on resume, continues
 * after a 400 ms delay unless the callback has already done so. updateQuotesWidgets gives each
 * placed widget id a repository record and then broadcasts an update to them.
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
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuotesWidgetRepository
import com.velmerel.view.widget.QuotesWidget
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.getAlignment
import app.onboarding.getContentModifier
import app.onboarding.experiments.ExperimentProperties
import app.scene.HomeOrLock
import app.ui.tables.HomeProgressPreview
import app.ui.tables.HomeWidgetIllustration
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.common.util.PendingIntentFlags
import onboarding2.HomeScreenProgressSampleWords
import keys.HostActivity
import ui.theme.AppTheme
import ui.theme.OnboardingVariant
import app.res.StringIds

/** Offers pinning the quotes widget; continues once the pin callback arrives or the user returns from the system dialog. */
@Composable
internal fun OnboardingWidgetsScreen(
    onContinue: () -> Unit,
    onTryWidget: () -> Unit
) {
    // Unwraps the context chain through baseContext until the HostActivity is found; if a context
    // that is not a ContextWrapper is reached first, it throws, so this screen must be hosted in a
    // HostActivity.
    val context = LocalContext.current
    var hostContext: Context = context
    while (true) {
        if (hostContext !is ContextWrapper) throw IllegalStateException("No activity found")
        if (hostContext is HostActivity) break
        hostContext = hostContext.baseContext
    }
    val activity = hostContext as HostActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered, so the manager is looked up once and not on every recomposition.
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    // Becomes true only after requestPinAppWidget is called; it keys the receiver effect and arms
    // the resume fallback.
    var pinRequested = remember { mutableStateOf(false) }

    // Read once per composition lifetime; if it is false, the primary button skips pinning and
    // continues directly.
    var isSupported = remember { appWidgetManager.isRequestPinAppWidgetSupported }

    // Set to true by the receiver once the pin callback has been handled, so the resume fallback
    // can see this and skip its own continue.
    var pinDelayActive = remember { mutableStateOf(false) }

    // Keyed on pinRequested, so the receiver is registered when a request starts and unregistered
    // as soon as the flag returns to false.
    DisposableEffect(pinRequested.value, activity) {
        // No request is pending, so nothing is registered and nothing needs cleanup.
        if (!pinRequested.value) return@DisposableEffect EmptyDisposable()

        val receiver = WidgetPinnedReceiver(
            pinDelayActive, pinRequested, onContinue, appWidgetManager, context
        )
        val filter = IntentFilter(WidgetPinnedReceiver.ACTION_WIDGET_PINNED)

        // From API 33 the export flag is required for runtime receivers; here the receiver is not
        // exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }

        // Disposing this result unregisters the receiver when the key changes or the screen leaves
        // composition.
        ReceiverDisposable(activity, receiver)
    }

    // Re-created if lifecycleOwner or onContinue changes, so the observer never calls a stale
    // callback.
    DisposableEffect(lifecycleOwner, onContinue) {
        // ON_RESUME after a pin request means the user has come back from the system pin dialog,
        // whether or not they confirmed it.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME &&
                pinRequested.value &&
                !pinDelayActive.value
            ) {
                // Continue unless the pin callback already did so
                android.os.Handler(Looper.getMainLooper()).postDelayed({
                    // Checked again after the delay, because the pin broadcast can arrive within
                    // the 400 ms and will already have continued.
                    if (pinDelayActive.value) return@postDelayed
                    // Clearing the flag also disposes the receiver effect, which unregisters the
                    // receiver.
                    pinRequested.value = false
                    onContinue()
                }, 400)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned so that the observer is removed when the effect is disposed.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    ScreenViewedEffect("Onboarding - Widget")
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        ScreenViewedEffect(
            "Onboarding Word of Day Widget Screen - Viewed",
            ExperimentProperties.Companion.forVariant("Generic")
        )
    }

    // This single appearance flag drives all the staggered entrance animations below.
    val entrance = rememberOnboardingAppeared()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = getContentModifier(),
            horizontalAlignment = getAlignment()
        ) {
            AnimatedOnboardingHeader(
                entranceVisible = entrance,
                title = stringResource(StringIds.onboarding_onboarding_widgets_title),
                subtitle = stringResource(
                    StringIds.onboarding_onboarding_widgets_header,
                    stringResource(StringIds.app_name)
                ),
                contentStagger = 3
            )

            // The Mascot variant shows a home-screen progress preview instead of the generic
            // widget illustration.
            if (AppTheme.current.onboardingVariant == OnboardingVariant.Mascot) {
                val density = LocalDensity.current
                // The window height in pixels is converted to dp so it can cap the preview size.
                val screenHeight = with(density) {
                    LocalWindowInfo.current.containerSize.height.toDp()
                }

                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The height is capped at 46% of the window; for example, an 800 dp window
                    // gives at most 368 dp, and with a 0.8867 width-to-height ratio the width is
                    // about 326 dp.
                    HomeProgressPreview(
                        scene = HomeOrLock.Home,
                        sampleWords = HomeScreenProgressSampleWords.getSampleWords(),
                        modifier = Modifier.heightIn(max = screenHeight * 0.46f).aspectRatio(0.88666666f),
                        isExtended = false
                    )
                }
            } else {
                HomeWidgetIllustration(
                    modifier = Modifier.weight(1f).onboardingIllustrationReveal(
                        entranceVisible = entrance
                    )
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            PrimaryButton(
                text = stringResource(StringIds.onboarding_onboarding_widgets_cta),
                buttonModifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                    entranceVisible = entrance,
                    contentStagger = 2,
                    maxItems = 3
                ),
                onClick = {
                    Analytics.sendEvent("Onboarding Widget Screen - Try it Button Tapped")
                    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                        AnalyticsManager.sendEventWithProperties(
                            "Onboarding Word of Day Widget Screen - Install Button Tapped",
                            ExperimentProperties.Companion.forVariant("Generic")
                        )
                    }
                    onTryWidget.invoke()

                    if (isSupported) {
                        // Limiting the intent to this app's package means only this app receives
                        // the pin callback broadcast.
                        val callbackIntent = Intent(WidgetPinnedReceiver.ACTION_WIDGET_PINNED).apply {
                            setPackage(context.packageName)
                        }
                        // A fixed request code of 0 with FLAG_UPDATE_CURRENT means repeated taps
                        // reuse the same PendingIntent and do not create new ones.
                        val callbackPendingIntent = PendingIntent.getBroadcast(
                            context,
                            0,
                            callbackIntent,
                            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                        )

                        // No extras are passed; the system sends callbackPendingIntent once the
                        // widget is actually pinned.
                        appWidgetManager.requestPinAppWidget(
                            ComponentName(context, QuotesWidget::class.java),
                            null,
                            callbackPendingIntent
                        )

                        // Set after the request so the recomposition registers the receiver and
                        // the next resume can run the fallback.
                        pinRequested.value = true
                    } else {
                        // Pinning is unsupported, so onboarding moves on without waiting for a
                        // callback.
                        onContinue()
                    }
                }
            )
            Spacer(modifier = Modifier.height(8.dp))
            // This button continues without pinning and logs only the dismissal events.
            SecondaryButton(
                text = stringResource(StringIds.onboarding_onboarding_widgets_cta2),
                buttonModifier = Modifier.fillMaxWidth().onboardingCascadeIn(
                    entranceVisible = entrance,
                    staggerIndex = 2,
                    contentStagger = 3
                ),
                onClick = {
                    Analytics.sendEvent("Onboarding Widget Screen - Later Button Tapped")
                    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                        AnalyticsManager.sendEventWithProperties(
                            "Onboarding Word of Day Widget Screen - Dismissed Button Tapped",
                            ExperimentProperties.Companion.forVariant("Generic")
                        )
                    }
                    onContinue.invoke()
                }
            )
        }
    }
}

/**
 * Ensures that every placed QuotesWidget has a repository record, then asks all of them to redraw.
 * If no widgets are placed, it does nothing.
 */
internal fun updateQuotesWidgets(appWidgetManager: AppWidgetManager, context: Context) {
    val componentName = ComponentName(context, QuotesWidget::class.java)
    val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
    if (appWidgetIds.isNotEmpty()) {
        val widgets = QuotesWidgetRepository.getWidgets().toMutableList()
        // Ids already known to the repository are kept as they are; only unknown ids get new
        // records.
        val missingIds = appWidgetIds.filter { QuotesWidgetRepository.getWidget(it) == null }
        if (missingIds.isNotEmpty()) {
            missingIds.forEach { missingId ->
                widgets.add(QuotesWidgetRepository.createWidget(context, appWidgetManager, missingId))
            }
            // Saved only when something was added, to avoid rewriting an unchanged list.
            QuotesWidgetRepository.saveWidgets(widgets)
        }
        // An explicit intent to QuotesWidget carrying all current ids makes its update handler
        // refresh each placed widget.
        val intent = Intent(context, QuotesWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        }
        context.sendBroadcast(intent)
    }
}
