/*
 * Builds the widget gallery screen and drives pinning and configuration of home-screen widgets.
 * WidgetsScreen keeps screen data, pin-requested, pin-succeeded and pending-definition state and
 * shares it with WidgetPinReceiver, which is registered only while a pin request is outstanding. A
 * card tap either opens configuration for an installed type or asks the launcher to pin a new one,
 * and the app's own broadcast reports success. Stored widgets and theme previews are reloaded on
 * entry and after each configuration result, and WidgetScreenContent renders the resulting state.
 */
package widget.screens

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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import keys.HostActivity
import app.content.ContentCategory as WidgetType
import app.widget3.QuizWidget
import streaks.StreaksManager
import com.velmerel.model.themes.ThemePreview
import theme.themeIds
import app.ui.extensions.bottomSpacer
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.BackHandlerTracker
import app.common.util.PendingIntentFlags
import app.util.AppInstallChecker
import app.theme.AppTheme
import app.widget2.WidgetManager
import com.velmerel.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import app.themes.DefaultThemes
import app.themes2.ThemesRepository
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetConfigurationActivity
import com.velmerel.view.widget.BaseQuotesWidget
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.widgets.WidgetDefinition

/**
 * Action of the broadcast sent back after a pin succeeds. Both the PendingIntent and the
 * receiver's filter use it.
 */
internal const val WIDGET_PINNED_GALLERY = "com.velmerel.action.WIDGET_PINNED_GALLERY"

@Composable
fun WidgetsScreen(
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current

    // Walk up the wrapped contexts until the hosting activity is reached
    var activityContext = context
    while (activityContext !is HostActivity) {
        if (activityContext !is ContextWrapper) {
            // This is reached when a non-wrapper context turns up before any HostActivity, so the
            // screen must be hosted in one.
            throw IllegalStateException("No activity found")
        }
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as HostActivity

    val lifecycleOwner = LocalLifecycleOwner.current

    val state = remember { mutableStateOf(WidgetScreenState()) }
    val pinRequested = remember { mutableStateOf(false) }
    val pinSuccess = remember { mutableStateOf(false) }
    val pending = remember { mutableStateOf<WidgetDefinition?>(null) }

    val appWidgetManager = remember {
        AppWidgetManager.getInstance(context)
    }

    val scope = rememberCoroutineScope()

    // Runs when a launched configuration screen returns, whatever its result code. It re-reads the
    // stored widgets so that installed types and previews reflect any change.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        QuoteSyncer.refreshWidgets()
        scope.launch {
            val themes = withContext(Dispatchers.IO) { getWidgetPreviews() }
            state.value = state.value.copy(
                installedTypes = QuoteSyncer.getWidgets().map { it.type }.toSet(),
                themes = themes,
                isLoading = false,
            )
        }
    }

    // Keyed on pinRequested, so the receiver is registered when a pin is requested. It is
    // unregistered once the flag drops back to false or the screen leaves composition.
    DisposableEffect(pinRequested.value, activity) {
        if (!pinRequested.value) {
            return@DisposableEffect onDispose { }
        }
        val receiver = WidgetPinReceiver(
            manager = appWidgetManager,
            pending = pending,
            pinSuccess = pinSuccess,
            pinRequested = pinRequested,
            state = state,
            activity = activity,
            launcher = launcher,
        )

        val filter = IntentFilter(WIDGET_PINNED_GALLERY)
        // The overload with an export flag exists only from API 33. RECEIVER_NOT_EXPORTED stops
        // other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }

        onDispose {
            activity.unregisterReceiver(receiver)
        }
    }

    // If the user dismisses the pin prompt, no broadcast ever comes. Without this observer the
    // request flag would stay set and the receiver would stay registered.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && pinRequested.value && !pinSuccess.value) {
                // Drop the pin request when no pin broadcast arrived shortly after returning
                Handler(Looper.getMainLooper()).postDelayed({
                    // Checked again after the delay, because the broadcast may land during those
                    // 400 ms.
                    if (!pinSuccess.value) {
                        pinRequested.value = false
                        pending.value = null
                    }
                }, 400)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Runs once per entry into composition. Previews are built on the IO dispatcher because
    // getWidgetPreviews may block while loading theme files.
    LaunchedEffect(Unit) {
        QuoteSyncer.refreshWidgets()
        // maxWidgets comes from total streak days raised to at least 1, so 0 days gives 1. The
        // header shows only when the hint is enabled and the launcher cannot pin widgets.
        state.value = WidgetScreenState(
            definitions = availableWidgets(),
            installedTypes = QuoteSyncer.getWidgets().map { it.type }.toSet(),
            themes = withContext(Dispatchers.IO) { getWidgetPreviews() },
            maxWidgets = StreaksManager.streak.totalStreakDays().coerceAtLeast(1),
            isLoading = false,
            showHeader = WidgetManager.isHintEnabled(context) &&
                !appWidgetManager.isRequestPinAppWidgetSupported,
        )
    }

    val onCardButtonClicked: (WidgetDefinition) -> Unit = { widget ->
        val isInstalled = state.value.installedTypes.contains(widget.type)
        AnalyticsManager.trackEvent(
            "Widgets Screen - Widget Card Button Tapped",
            mapOf(
                "Type" to widget.type.name,
                "Status" to if (isInstalled) "Customize" else "Install"
            )
        )
        if (isInstalled) {
            // When several stored widgets share the type, the first one listed is configured. If
            // none matches, the tap does nothing beyond the analytics event.
            val installedWidget = QuoteSyncer.getWidgets()
                .firstOrNull { it.type == widget.type }
            if (installedWidget != null) {
                launchWidgetConfiguration(activity, launcher, installedWidget.id)
            }
        } else {
            // Set before the request so the receiver can tell which definition was pinned.
            pending.value = widget
            val intent = Intent(WIDGET_PINNED_GALLERY).apply {
                setPackage(context.packageName)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means every pin request reuses one
            // PendingIntent, updated in place.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
            )

            val provider = ComponentName(context, widget.componentClass)
            appWidgetManager.requestPinAppWidget(
                provider,
                null,
                pendingIntent
            )

            // Setting this recomposes the screen and triggers the DisposableEffect that registers
            // the receiver.
            pinRequested.value = true
        }
    }

    WidgetScreenContent(
        state = state.value,
        onBackClicked = onBackClicked,
        onWidgetClicked = onCardButtonClicked,
    )

    BackHandlerTracker("Widgets Screen", onBackClicked)
}

@Composable
fun WidgetScreenContent(
    state: WidgetScreenState,
    onBackClicked: () -> Unit,
    onWidgetClicked: (WidgetDefinition) -> Unit,
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.widgets_title),
                {
                    BackNavigationIcon {
                        AnalyticsManager.trackBackButtonTapped("Widgets Screen")
                        onBackClicked()
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The list appears only once isLoading is false. While loading, the crossfade shows
            // nothing.
            Crossfade(targetState = state.isLoading) { isLoading ->
                if (!isLoading) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp),
                        contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        if (state.showHeader) {
                            item(content = WidgetsScreenSingletons.itemContent)
                        }
                        val definitions = state.definitions
                        // The renderer is rebuilt with the current state each time this content
                        // runs, so cards read fresh installed types and themes.
                        val renderer = WidgetItemRenderer(definitions, state, onWidgetClicked)
                        items(definitions.size) { index ->
                            renderer(index)
                        }
                        bottomSpacer()
                    }
                }
            }
        }
    }
}

/**
 * Opens WidgetConfigurationActivity for one app widget id, handing the intent and the screen's
 * result launcher to AppInstallChecker.launch.
 */
internal fun launchWidgetConfiguration(
    activity: HostActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    appWidgetId: Int,
) {
    val intent = Intent(activity, WidgetConfigurationActivity::class.java)
    // The key "appWidgetId" has the same value as AppWidgetManager.EXTRA_APPWIDGET_ID.
    intent.putExtra("appWidgetId", appWidgetId)
    AppInstallChecker.launch(launcher, activity, intent)
}

/**
 * Builds the preview theme for each widget type. Stored widgets supply their own preview, and
 * standard, wordOfDay and custom get a fallback when no stored widget of that type exists. Other
 * types are left out, so their cards use the default theme style.
 */
internal fun getWidgetPreviews(): Map<WidgetType, ThemePreview> {
    val previews = QuoteSyncer.getWidgets()
        .associate { it.type to it.widgetPreview }
        .toMutableMap()

    // A ThemesRepository must be registered. If its entry is missing, the cast of null throws.
    val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

    // The fallback is the first selected theme id found among the cached themes, otherwise the
    // default style. For example, selection ids [a, b] with only b cached yields b.
    val fallbackTheme = themeIds(ThemeManager.loadSelection())
        .firstNotNullOfOrNull { id -> themesRepository.getCachedThemes().firstOrNull { it.id == id } }
        ?: DefaultThemes.INSTANCE.defaultThemeStyle

    if (!previews.containsKey(WidgetType.standard)) {
        previews[WidgetType.standard] = fallbackTheme
    }
    if (!previews.containsKey(WidgetType.wordOfDay)) {
        previews[WidgetType.wordOfDay] = fallbackTheme
    }
    if (!previews.containsKey(WidgetType.custom)) {
        // A theme that is not available yet is loaded synchronously before looking it up again
        val customTheme = themeIds(QuoteSyncer.getRandomTheme())
            .firstNotNullOfOrNull { id ->
                themesRepository.getCachedThemes().firstOrNull { it.id == id } ?: run {
                    // runBlocking holds the calling thread until the theme file is ensured. Each
                    // caller shown runs this function on the IO dispatcher.
                    runBlocking { themesRepository.ensureThemeFile(id) }
                    themesRepository.getCachedThemes().firstOrNull { it.id == id }
                }
            }
        // Custom uses the first random theme id that resolves, otherwise the shared fallback.
        previews[WidgetType.custom] = customTheme ?: fallbackTheme
    }
    return previews
}

/**
 * Lists the gallery definitions in display order. Standard is always present, and each other type
 * depends on its widget's own check, so the list holds between one and six entries.
 */
fun availableWidgets(): List<WidgetDefinition> = buildList {
    if (BaseQuotesWidget.isEnabled()) {
        add(WidgetDefinition(WidgetType.wordOfDay, BaseQuotesWidget::class.java))
    }
    add(WidgetDefinition(WidgetType.standard, QuotesWidget::class.java))
    if (CustomQuotesWidget.isAvailable()) {
        add(WidgetDefinition(WidgetType.custom, CustomQuotesWidget::class.java))
    }
    if (StreaksWidget.isMotivationEnabled()) {
        add(WidgetDefinition(WidgetType.streak, StreaksWidget::class.java))
    }
    if (FortuneCookieWidget.isEnabled()) {
        add(WidgetDefinition(WidgetType.fortuneCookie, FortuneCookieWidget::class.java))
    }
    if (QuizWidget.shouldShowWidget()) {
        add(WidgetDefinition(WidgetType.quiz, QuizWidget::class.java))
    }
}
