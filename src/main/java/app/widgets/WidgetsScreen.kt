/*
 * Builds the widget gallery screen and drives pinning and configuring home-screen widgets.
 * definitions lists the widget kinds to offer. WidgetsScreen loads them together with installed
 * types, previews and the streak into one state, and WidgetScreenContent draws that state. Tapping
 * an installed kind opens its configuration activity. Tapping a missing kind asks the system to
 * pin it and keeps a PinCompleteReceiver registered while the pin is pending. A resume observer
 * drops a pin that has not completed shortly after the user returns, and every configuration
 * result reloads the store and the previews.
 */
package app.widgets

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
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.WidgetManager
import app.themes2.ThemeCatalog
import com.velmerel.themes.ThemesRepository
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.QuotesWidgetBase
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetConfigurationActivity
import app.base.BaseActivity
import app.common.util.launchVerticalSplit
import app.common.util.pendingIntentFlags
import app.view.components.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import app.resources.ResourceIds
import app.content.ContentCategory
import app.theme.AppTheme
import theme.ThemeDetail
import app.theme.selectionItems
import app.ui.text.WidgetProviderBase
import app.streak.StreakManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The order here is the gallery order; standard and custom are always listed, and the other kinds
 * only when their provider reports being enabled.
 */
fun definitions(): List<WidgetDefinition> = buildList {
    if (QuotesWidgetBase.isEnabled()) {
        add(WidgetDefinition(ContentCategory.wordOfDay, QuotesWidgetBase::class.java))
    }
    add(WidgetDefinition(ContentCategory.standard, QuotesWidget::class.java))
    add(WidgetDefinition(ContentCategory.custom, CustomQuotesWidget::class.java))
    if (StreaksWidget.isEnabled()) {
        add(WidgetDefinition(ContentCategory.streak, StreaksWidget::class.java))
    }
    if (FortuneCookieWidget.isEnabled()) {
        add(WidgetDefinition(ContentCategory.fortuneCookie, FortuneCookieWidget::class.java))
    }
    if (WidgetProviderBase.isEnabled()) {
        add(WidgetDefinition(ContentCategory.quiz, WidgetProviderBase::class.java))
    }
}

@Composable
fun WidgetScreenContent(
    state: WidgetsScreenState,
    onBackClicked: () -> Unit,
    onWidgetClicked: (WidgetDefinition) -> Unit
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.kn),
                navigationIcon = { BackButtonContent(onBackClicked).renderBackButton() }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Fades between the empty loading view and the list whenever the loading flag flips.
            Crossfade(targetState = state.isLoading) { isLoading ->
                WidgetListContent(state, onWidgetClicked).renderContent(isLoading)
            }
        }
    }
}

@Composable
fun WidgetsScreen(onBackClicked: () -> Unit) {
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    var currentContext: Context = context
    while (currentContext !is BaseActivity) {
        // Reaching a context that is not a wrapper before any BaseActivity means there is no host
        // activity, so composition fails with an exception.
        if (currentContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        currentContext = currentContext.baseContext
    }
    val activity = currentContext as BaseActivity
    val lifecycleOwner = LocalLifecycleOwner.current

    var state by remember { mutableStateOf(WidgetsScreenState()) }
    // pinPending keeps the receiver registered, pinCompleted tells the resume check that a pin
    // arrived, and pendingDefinitionToPin is the kind the receiver credits.
    var pinPending by remember { mutableStateOf<Boolean>(false) }
    var pinCompleted by remember { mutableStateOf<Boolean>(false) }
    var pendingDefinitionToPin by remember { mutableStateOf<WidgetDefinition?>(null) }

    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val scope = rememberCoroutineScope()

    // Reloads the widget store synchronously, then rebuilds installed types and previews on IO and
    // ends loading; the content of the activity result plays no part.
    fun reloadWidgetState(it: ActivityResult) {
        WidgetManager.load()
        scope.launch {
            val themes = withContext(Dispatchers.IO) { widgetPreviews() }
            state = state.copy(
                installedWidgetTypes = WidgetManager.installedWidgets().map { i -> i.type }.toSet(),
                widgetThemes = themes,
                isLoading = false
            )
        }
    }

    // Shared by every configuration launch, so any configuration result, whatever its code,
    // refreshes the screen.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        reloadWidgetState(it)
    }

    // Keyed on pinPending: the receiver exists only while a pin request is outstanding, and it is
    // unregistered once pinPending turns false or the screen leaves composition.
    DisposableEffect(pinPending, activity) {
        if (!pinPending) return@DisposableEffect onDispose {}
        val receiver = PinCompleteReceiver(
            pendingDefinition = { pendingDefinitionToPin },
            clearPendingDefinition = { pendingDefinitionToPin = null },
            manager = appWidgetManager,
            markCompleted = { pinCompleted = true },
            markFinished = { pinPending = false },
            updateState = { updater -> state = updater(state) },
            activity = activity,
            launcher = launcher
        )
        val filter = IntentFilter("com.velmerel.action.WIDGET_PINNED_GALLERY")
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver to
        // it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("DEPRECATION")
            activity.registerReceiver(receiver, filter)
        }
        onDispose {
            // Tolerates a receiver that the platform no longer holds.
            try {
                activity.unregisterReceiver(receiver)
            } catch (_: IllegalArgumentException) {
                // already unregistered
            }
        }
    }

    // When the user leaves the system pin dialog without pinning, no broadcast arrives. On resume
    // this waits 400 ms, and if no pin has completed by then it clears the pending pin, which also
    // unregisters the receiver; a broadcast that lands inside that window sets pinCompleted first
    // and keeps the pin.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (pinPending && !pinCompleted) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!pinCompleted) {
                            pinPending = false
                            pendingDefinitionToPin = null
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

    // Runs once when the screen enters composition and fills every field at once with loading off;
    // a streak count of 0 is shown as 1.
    LaunchedEffect(Unit) {
        WidgetManager.load()
        val widgets = definitions()
        val installedTypes = WidgetManager.installedWidgets().map { it.type }.toSet()
        val themes = withContext(Dispatchers.IO) { widgetPreviews() }
        val streak = StreakManager.getStreak().count().coerceAtLeast(1)
        state = WidgetsScreenState(widgets, installedTypes, themes, streak, false)
    }

    WidgetScreenContent(
        state,
        onBackClicked
    ) { definition ->
        val status = state.installedWidgetTypes.contains(definition.type)
        AnalyticsManager2.trackEvent(
            "Widgets Screen - Widget Card Button Tapped",
            params = mapOf("Type" to definition.type.name, "Status" to if (status) "Customize" else "Install")
        )
        if (status) {
            // The first stored widget of that type is configured; if none is found, the tap does
            // nothing more.
            val existingWidget = WidgetManager.installedWidgets().find { it.type == definition.type }
            existingWidget?.let { widgetToCustomize ->
                activity.openConfiguration(launcher, widgetToCustomize.id)
            }
        } else {
            // The definition and the reset completion flag are set before the request, so both the
            // receiver and the resume check see this pin.
            pendingDefinitionToPin = definition
            pinCompleted = false
            val pinIntent = Intent("com.velmerel.action.WIDGET_PINNED_GALLERY")
                .setPackage(context.packageName)
            // Request code 0 is used for every kind, so successive pin requests share one
            // PendingIntent with the current-update flag.
            val callback = PendingIntent.getBroadcast(
                context,
                0,
                pinIntent,
                pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            appWidgetManager.requestPinAppWidget(ComponentName(context, definition.componentClass), null, callback)
            // Setting this last is what triggers the effect that registers the receiver.
            pinPending = true
        }
    }
    BackHandlerTracker("Widgets Screen", onBackClicked)
}

/**
 * Opens WidgetConfigurationActivity for one widget id through the shared launcher, so its result
 * reloads the screen.
 */
internal fun BaseActivity.openConfiguration(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    widgetId: Int
) {
    val intent = Intent(this, WidgetConfigurationActivity::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
    }
    launchVerticalSplit(launcher, this, intent)
}
/**
 * Maps each content category to a preview theme. Installed widgets supply their own, and if two
 * share a type the later one wins. Missing standard, word-of-day and custom entries are then
 * filled in, while other categories stay absent and their cards use the catalog default.
 */
fun widgetPreviews(): Map<ContentCategory, ThemeDetail> {
    val previews = WidgetManager.installedWidgets().associate { it.type to it.widgetPreview }.toMutableMap()

    // The repository comes from the service locator; if it is not registered, the null value fails
    // the cast.
    val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
    // The fallback is the first preferred theme id the repository resolves, or the catalog default
    // when none resolves.
    val fallbackTheme = selectionItems(ThemeManager.preferences())
        .firstNotNullOfOrNull { themesRepository.getThemeById(it) }
        ?: ThemeCatalog.defaultTheme()

    // Standard and word-of-day get the shared fallback only when no installed widget supplies a
    // preview.
    if (ContentCategory.standard !in previews) {
        previews[ContentCategory.standard] = fallbackTheme
    }
    if (ContentCategory.wordOfDay !in previews) {
        previews[ContentCategory.wordOfDay] = fallbackTheme
    }
    if (ContentCategory.custom !in previews) {
        // Uses the first widget theme name that resolves, loading missing themes on the spot.
        // runBlocking blocks the calling thread, a background one here, until each load returns.
        val customTheme = selectionItems(WidgetManager.widgetThemeNames())
            .firstNotNullOfOrNull { themeId ->
                themesRepository.getThemeById(themeId) ?: run {
                    // Not available yet: load it synchronously, then look it up again
                    runBlocking { themesRepository.loadTheme(themeId) }
                    // If the load still leaves the id unresolved, the search moves on to the next
                    // theme name, ending at the fallback.
                    themesRepository.getThemeById(themeId)
                }
            }
            ?: fallbackTheme
        previews[ContentCategory.custom] = customTheme
    }

    return previews
}
