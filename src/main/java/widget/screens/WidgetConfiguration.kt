/*
 * Shows and edits the configuration of home-screen widgets of one type, with a pager to swipe
 * between all saved widgets of that type. WidgetConfigurationScreen loads or creates the widget
 * for the given id, keeps the list of same-type widgets in Compose state, and receives edits from
 * settings activities through result launchers. Every edit goes through updateWidgetAt, which
 * swaps in a new Widget for the current page; that changes `widget` and triggers the effect that
 * saves it and refreshes the home-screen widget. The pin flow requests a system pin, listens for a
 * confirmation broadcast, and resets itself when the user comes back without confirming.
 * WidgetContentScreen, WidgetDetails and editorSection only render state and forward taps to the
 * callbacks passed in.
 */
package widget.screens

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
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import keys.HostActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import app.widget2.WidgetManager
import com.velmerel.model.Category
import com.velmerel.model.Widget
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetActionsActivity
import com.velmerel.view.widget.WidgetContentFieldsActivity
import com.velmerel.view.widget.WidgetNameActivity
import com.velmerel.view.widget.WidgetRefreshActivity
import com.velmerel.view.widget.WidgetTextSizeActivity
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import components.BackAlert
import com.velmerel.view.components.BackNavigationIcon
import components.PagerIndicator
import app.ui.tables.PrimaryButton
import components.RowDivider
import com.velmerel.view.components.ScreenTopBar
import components.SettingsGroup
import components.StylePresetItem
import components.ToggleRow
import components.TopBarIconButton
import app.ui.tables.ScreenViewedEffect
import components.ValueRow
import components.WidgetPreview
import content.ContentManager
import ui.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import presets.LocalizedStrings
import presets.PresetName
import presets.WidgetPinChecker
import quiz.QuizWidget
import res.R
import themes.ThemeSelection
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import util.isOk
import util.launchForResult
import util.pendingIntentFlags
import util.rememberPremiumState
import util.startActivityVertical
import widgettypes.WidgetActionsParser
import app.content.ContentCategory as WidgetType
import widgetutils.trackCreateWidget

@Composable
fun WidgetConfigurationScreen(
    widgetId: Int,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // Walks the ContextWrapper chain from the composition context to find the hosting
    // HostActivity; it is needed to register the pin receiver and to start activities. Composing
    // this screen outside a HostActivity throws.
    var activity: HostActivity? = null
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is HostActivity) {
            activity = ctx
            break
        }
        ctx = ctx.baseContext
    }
    val act = activity ?: throw IllegalStateException("No activity found")
    // Kept across recompositions so the same manager is used by the pin request and by widget
    // creation.
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val coroutineScope = rememberCoroutineScope()
    // Holds only widgets of the current type; the pager page count and the current `widget` are
    // both derived from it, so replacing this list drives recomposition, paging and saving.
    val widgetList = remember { mutableStateOf<List<Widget>>(emptyList()) }
    val widgetType = remember { mutableStateOf<WidgetType?>(null) }
    val isNewWidget = remember { mutableStateOf(false) }

    // The page-count lambda reads the list state, so the pager grows or shrinks whenever a new
    // list is assigned.
    val pagerState = rememberPagerState(
        initialPage = 0,
    ) { widgetList.value.count() }

    // Null while the list is still empty (before loading finishes, or when the id was 0 and
    // nothing was found).
    val widget = widgetList.value.getOrNull(pagerState.currentPage)

    val widgets = widgetList


    // Shared by the name, text size, refresh and content-fields activities: each returns a whole
    // edited Widget, which replaces the widget on the page that is current when the result
    // arrives. Cancelled results or a missing extra leave the list unchanged.
    val configLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!result.isOk()) return@rememberLauncherForActivityResult

        val data = result.data ?: return@rememberLauncherForActivityResult
        val widget = IntentCompat.getParcelableExtra(data, IntentExtras.EXTRA_WIDGET, Widget::class.java)
            ?: return@rememberLauncherForActivityResult

        updateWidgetAt(pagerState, widgets) {
            widget
        }
    }


    // The actions activity returns a string under the "selection" key; it is parsed and only the
    // parsed preset's name is stored in the widget's actions field.
    val styleLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!result.isOk()) return@rememberLauncherForActivityResult

        updateWidgetAt(pagerState, widgets) {
            val preset = WidgetActionsParser.parse(result.data?.getStringExtra("selection"))

            it.copy(
                actions = preset.name
            )
        }
    }

    // Only the theme field changes; a result without a ThemeSelection is ignored.
    val themesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!result.isOk()) return@rememberLauncherForActivityResult

        val data = result.data ?: return@rememberLauncherForActivityResult
        val themeSelection = IntentCompat.getParcelableExtra(data, "theme", ThemeSelection::class.java)
            ?: return@rememberLauncherForActivityResult
        updateWidgetAt(pagerState, widgets) {
            it.copy(theme = themeSelection)
        }
    }

    // Requires both an OK result and the categories extra; without the extra nothing changes, but
    // an extra that does not cast to an ArrayList yields an empty list and clears the widget's
    // categories.
    val categoriesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (!result.isOk()
            || result.data?.hasExtra(IntentExtras.EXTRA_CATEGORIES) != true
        ) return@rememberLauncherForActivityResult
        val data = result.data
        var categories: List<Category> = emptyList()
        if (data != null) {
            // API 33 added the typed getSerializableExtra overload; older versions use the
            // deprecated untyped one. Both results are cast unchecked, so element types are not
            // verified here.
            categories = if (Build.VERSION.SDK_INT >= 33) {
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES, ArrayList::class.java) as? ArrayList<Category>
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<Category>
            } ?: emptyList()
        }
        // Only category ids are stored on the widget, e.g. categories with ids 3 and 7 become [3,
        // 7].
        updateWidgetAt(pagerState, widgets) { w ->
            w.copy(categories = categories.map { it.id })
        }
    }


    // True from the moment a pin is requested until either the confirmation broadcast arrives or
    // the user returns without confirming. The receiver effect is keyed on it, so the receiver
    // exists only while this is true.
    var pinConfirmed by remember { mutableStateOf(false) }
    // Set once a confirmation broadcast is handled, so the resume check does not cancel a pin that
    // already succeeded.
    var countIgnored by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Listens for the broadcast sent by the system once a requested pin has been added
    DisposableEffect(pinConfirmed, act) {
        // With no pending pin, the effect registers nothing and its dispose does nothing.
        if (!pinConfirmed) {
            return@DisposableEffect onDispose { }
        }

        val myReceiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // Setting pinConfirmed to false restarts the keyed effect, which runs onDispose
                // and unregisters this receiver, so each pin request is handled at most once.
                countIgnored = true
                pinConfirmed = false

                val pinnedId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                )
                // A broadcast without a widget id only clears the pending state and changes
                // nothing else.
                if (pinnedId == AppWidgetManager.INVALID_APPWIDGET_ID) return

                // Mirrors the initial load: reuse the saved widget with this id or create and save
                // a new one, then show all widgets of its type and jump to it. For example, saved
                // types [custom 4, standard 8, custom 11] and pinned id 11 give the list [4, 11]
                // and page 1.
                coroutineScope.launch {
                    val savedWidgets = WidgetManager.getWidgets()
                    val pinnedWidget = savedWidgets.firstOrNull { it.id == pinnedId }
                        ?: WidgetManager.createWidget(context, appWidgetManager, pinnedId).also {
                            WidgetManager.saveWidgets(savedWidgets + it)
                        }

                    widgetType.value = pinnedWidget.type
                    // The list is read again after saving so a newly created widget is included.
                    widgets.value = WidgetManager.getWidgets().filter { it.type == pinnedWidget.type }

                    val index = widgets.value.indexOfFirst { it.id == pinnedId }
                    if (index >= 0) {
                        pagerState.scrollToPage(index)
                    }
                }
            }
        }

        // The action must match the one set on the success PendingIntent built in the pin
        // callback.
        val filter = IntentFilter("com.velmerel.action.WIDGET_PINNED_CONFIG")

        // On API 33 and later the receiver is registered as not exported; together with setPackage
        // on the sent intent, delivery stays within this app's package.
        if (Build.VERSION.SDK_INT >= 33)
            act.registerReceiver(
                myReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        else act.registerReceiver(myReceiver, filter)

        onDispose {
            act.unregisterReceiver(myReceiver)
        }
    }

    // When returning from the pin dialog without a confirmation, the pending pin is reset
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && pinConfirmed && !countIgnored) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!countIgnored) {
                        pinConfirmed = false
                    }
                }, 400L)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Runs once per widgetId. A saved widget is reused as is; an unknown non-zero id gets a widget
    // created and saved and is marked new, which switches the footer to the Continue button and
    // hides the pin button.
    LaunchedEffect(widgetId) {
        val savedWidgets = WidgetManager.getWidgets()
        val existing = savedWidgets.firstOrNull { it.id == widgetId }
        val type: WidgetType
        if (existing != null) {
            type = existing.type
        } else {
            // Id 0 with no saved match loads nothing, leaving the list empty and the screen
            // without a preview.
            if (widgetId == 0) return@LaunchedEffect

            val created = WidgetManager.createWidget(context, appWidgetManager, widgetId)
            WidgetManager.saveWidgets(savedWidgets + created)
            type = created.type
            isNewWidget.value = true
        }
        widgetType.value = type
        widgets.value = WidgetManager.getWidgets().filter { it.type == type }

        val index = widgets.value.indexOfFirst { it.id == widgetId }
        // Page 0 is already the initial page, so only a positive index needs a scroll; e.g.
        // same-type ids [5, 9, 12] and widgetId 9 scroll to page 1.
        if (index > 0) {
            pagerState.scrollToPage(index)
        }
    }

    // Keyed on the current Widget value, so it runs after each edit, after paging to another
    // widget and after the first load, saving that widget and redrawing it on the home screen.
    LaunchedEffect(widget) {
        if (widget != null) {
            AnalyticsManager.trackCreateWidget("Update Configuration Widget", widget)
            WidgetManager.saveWidget(widget)
            WidgetManager.updateWidget(context, widget)
        }
    }

    ScreenViewedEffect("Widget Configuration Screen")

    // The pin button appears only for existing widgets whose type is standard or custom.
    WidgetContentScreen(
        widgets = widgets.value,
        pagerState = pagerState,
        isNewWidget = isNewWidget.value,
        showPinButton = !isNewWidget.value
                && listOf<WidgetType?>(WidgetType.standard, WidgetType.custom).contains(widgetType.value),
        onNavigationClick = onNavigationClick,
        createWidget = {
            isNewWidget.value = false
            if (widget != null) {
                // Analytics is only recorded when a widget is shown; navigation happens either
                // way.
                AnalyticsManager.trackCreateWidget("Create Widget", widget)
            }
            onNavigationClick()
        },
        pin = {
            val type = widgetType.value ?: return@WidgetContentScreen

            AnalyticsManager.trackEvent(
                "Widget Configuration Screen - Add Widget Button Tapped",
                mapOf(
                    "Type" to type.name
                )
            )


            val provider = classForType(type)
            val intent = Intent("com.velmerel.action.WIDGET_PINNED_CONFIG").apply {
                // Limits the confirmation broadcast to this app's package; request code 0 with
                // FLAG_UPDATE_CURRENT makes repeated pin requests share one PendingIntent whose
                // extras are refreshed each time.
                setPackage(context.packageName)
            }
            val successCallback = PendingIntent.getBroadcast(
                context, 0, intent, pendingIntentFlags(
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            val component = ComponentName(context, provider)
            appWidgetManager.requestPinAppWidget(component, null, successCallback)

            pinConfirmed = true
            countIgnored = false
        },
        openConfig = {
            val intent = Intent(act, WidgetNameActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_WIDGET, widget)
            launchForResult(configLauncher, act, intent)
        },
        navigateThemes = {
            AnalyticsManager.trackEvent("Themes View", "Origin" to "Widget")

            val intent = Intent(act, ThemesActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_WIDGET, widget)
            launchForResult(themesLauncher, act, intent)
        },
        openTextSize = {
            val intent = Intent(act, WidgetTextSizeActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_WIDGET, widget)
            launchForResult(configLauncher, act, intent)
        },
        openRefreshSettings = {
            val intent = Intent(act, WidgetRefreshActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_WIDGET, widget)
            launchForResult(configLauncher, act, intent)
        },
        categories = {
            AnalyticsManager.trackEvent("Categories Mix View", "Origin" to "Widget")

            val intent = Intent(act, TopicsRemindersWidgetActivity::class.java)
            intent.putExtra(
                IntentExtras.EXTRA_CATEGORIES,
                CategoryExtrasCodec.encode(widget?.categoriesWidget ?: emptyList()),
            )
            launchForResult(categoriesLauncher, act, intent)
        },
        openActions = {
            val intent = Intent(act, WidgetActionsActivity::class.java)
            intent.putExtra("selection", widget?.actions)
            launchForResult(styleLauncher, act, intent)
        },
        updateBorder = {
            updateWidgetAt(pagerState, widgets) { w -> w.copy(showBorder = !w.showBorder) }

            widget?.let {
                // `it` is the widget from before the toggle, so "Enabled" reports the new state: a
                // border that was off is logged as "Yes".
                AnalyticsManager.trackEvent(
                    "Widget Configuration Screen - Border Button Tapped",
                    mapOf(
                        "Type" to it.type.name,
                        "Enabled" to if (!it.showBorder) "Yes" else "No"
                    )
                )
            }
        },
        onStyleSelected = { preset ->
            if (widget == null) return@WidgetContentScreen

            if (!preset.isPremium && !SettingsManager.isPremium()
                || PresetName.fromName(widget.stylePreset).name != preset.name
            ) {
                // Reached when the preset is locked (not isPremium and the user not premium) or
                // differs from the widget's current preset; tapping the already-selected unlocked
                // preset does nothing.
                AnalyticsManager.trackEvent("Widget Editor - Style Selected", mapOf("style" to preset.name))

                // A locked preset opens the paywall instead of changing the widget; only an
                // unlocked, different preset is stored.
                if (!preset.isPremium && !SettingsManager.isPremium()) {
                    val intent = IntentFactory.paywall(context).putExtra(IntentExtras.EXTRA_SOURCE, "Widget")
                    act.startActivityVertical(intent)
                } else {
                    updateWidgetAt(pagerState, widgets) { w -> w.copy(stylePreset = preset.name) }
                }
            }
        },
        toggleMascot = {
            val enabled = !(widget != null && widget.showMascot)
            AnalyticsManager.trackEvent("Widget Editor - Mascot Toggled", mapOf("isOn" to enabled))
            updateWidgetAt(pagerState, widgets) { w -> w.copy(showMascot = enabled) }
        },
        openContentFields = {
            Analytics.logEvent("Widget Editor - Show In Widget Tapped")

            val fieldsIntent = Intent(act, WidgetContentFieldsActivity::class.java)
            fieldsIntent.putExtra(IntentExtras.EXTRA_WIDGET, widget)
            launchForResult(configLauncher, act, fieldsIntent)
        },
    )

    BackAlert("Widget Configuration Screen") {
        onNavigationClick()
    }
}

// Replaces the widget on the current page with the transformed one
private fun updateWidgetAt(
    pagerState: PagerState,
    widgets: MutableState<List<Widget>>,
    transform: (Widget) -> Widget,
) {
    // The page is read when the update runs, so a result applies to whatever page is current then.
    // An empty list or a page past its end makes this a no-op.
    val index = pagerState.currentPage
    val current = widgets.value.getOrNull(index) ?: return
    val updated = transform(current)
    val list = widgets.value.toMutableList()
    if (index >= 0 && index < list.size) {
        list[index] = updated
    }
    // A new list instance is assigned so Compose sees a state change and recomposes.
    widgets.value = list
}

/**
 * Maps a widget type to the provider class used for the pin request; standard and every other type
 * not listed fall back to QuotesWidget.
 */
private fun classForType(type: WidgetType): Class<*> = when (type) {
    WidgetType.custom -> CustomQuotesWidget::class.java
    WidgetType.fortuneCookie -> FortuneCookieWidget::class.java
    WidgetType.streak -> StreaksWidget::class.java
    WidgetType.quiz -> QuizWidget::class.java
    else -> QuotesWidget::class.java
}

@Composable
private fun WidgetContentScreen(
    widgets: List<Widget>,
    pagerState: PagerState,
    isNewWidget: Boolean = false,
    showPinButton: Boolean = false,
    onNavigationClick: () -> Unit,
    createWidget: () -> Unit = {},
    pin: () -> Unit = {},
    openConfig: () -> Unit,
    navigateThemes: () -> Unit,
    openTextSize: () -> Unit,
    openRefreshSettings: () -> Unit,
    categories: () -> Unit,
    openActions: () -> Unit,
    updateBorder: () -> Unit,
    onStyleSelected: (PresetName) -> Unit = {},
    toggleMascot: () -> Unit = {},
    openContentFields: () -> Unit = {},
) {
    val context = LocalContext.current
    // The same page lookup as the parent, so this screen shows settings for the widget the pager
    // is on.
    val widget = widgets.getOrNull(pagerState.currentPage)
    // Both flags are per widget type, not per widget id, and are false while no widget is loaded.
    val pinned = widget != null && WidgetPinChecker.isPinned(context, widget.type)
    val readOnly = widget != null && WidgetPinChecker.isReadOnly(context, widget.type)

    // Re-run whenever the current widget changes, so the categories summary follows paging and
    // edits.
    val widgetCategories = produceState(initialValue = emptyList<Category>(), widget) {
        value = widget?.categoriesWidget ?: emptyList()
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.widget_configuration_title),
                {
                    BackNavigationIcon {
                        AnalyticsManager.trackBackTapped("Widget Configuration Screen")
                        onNavigationClick()
                    }
                },
                {
                    if (showPinButton) {
                        TopBarIconButton(R.drawable.ic_pin, pin)
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The pin instruction is shown only while this widget type is not yet pinned.
                if (!pinned)
                    Text(
                        text = stringResource(R.string.pin_widget_description),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline,
                    )

                if (widgets.isNotEmpty()) {
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 32.dp),
                        pageSpacing = 16.dp,
                    ) { page ->

                        val pageWidget = widgets.getOrNull(page) ?: return@HorizontalPager

                        // The preview count is clamped to at least 1, e.g. a configured 0 still
                        // shows one item.
                        WidgetPreview(pageWidget, ContentManager.getConfig().previewCount.coerceAtLeast(1))
                    }

                    if (widgets.size > 1) {
                        PagerIndicator(pagerState)
                    }
                }

                // The style editor appears only for a pinned, editable widget that is not
                // word-of-day.
                val selectedWidget =
                    if (widget != null && pinned && !readOnly && widget.type != WidgetType.wordOfDay) {
                        widget
                    } else null

                if (selectedWidget != null) {
                    editorSection(
                        widget = selectedWidget,
                        onStyleSelected = onStyleSelected,
                        toggleMascot = toggleMascot,
                        openContentFields = openContentFields,
                    )
                }

                if (widget != null) {
                    if (widget.type == WidgetType.wordOfDay) {
                        Text(
                            text = stringResource(R.string.word_of_day_widget_description),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            color = AppTheme.colors.textSecondary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.body,
                        )
                    }

                    // The pin cooldown, add instructions and settings below are shown only for
                    // standard and custom widgets.
                    if (listOf(WidgetType.standard, WidgetType.custom).contains(widget.type)) {
                        // Read once per widget id; a cooldown is kept only when the type supports
                        // pinning, otherwise the state starts as null.
                        val pinCooldown = remember(widget.id) {
                            val cooldown = PinToWidgetUseCase.getCooldown()
                            mutableStateOf(
                                if (cooldown == null || !PinToWidgetUseCase.supports(widget.type)) null else cooldown
                            )
                        }

                        // Refreshes the remaining pin cooldown while it is shown
                        LaunchedEffect(widget.id) {
                            // Polls once a second while a cooldown is shown and stops as soon as
                            // it ends or the type stops being supported. Polling starts only if a
                            // cooldown existed when this widget id was first shown.
                            while (pinCooldown.value != null) {
                                delay(1000L)
                                pinCooldown.value = PinToWidgetUseCase.getCooldown()
                                    ?.takeIf { PinToWidgetUseCase.supports(widget.type) }
                            }
                        }

                        val cooldown = pinCooldown.value
                        // A running cooldown takes priority over the add instructions, and it is
                        // shown even when the widget is pinned.
                        if (!pinned || cooldown != null) {
                            Text(
                                text = if (cooldown != null) {
                                    stringResource(
                                        R.string.widget_pin_cooldown,
                                        cooldown.remainingSeconds().toString()
                                    )
                                } else {
                                    stringResource(
                                        when (widget.type) {
                                            WidgetType.standard -> R.string.add_standard_widget_description
                                            else -> R.string.add_widget_description
                                        }
                                    )
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                color = if (cooldown != null) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.body,
                            )
                        }

                        // Read-only widget types hide the name and every settings row.
                        if (!readOnly) {
                            Column(
                                modifier = Modifier.padding(horizontal = 16.dp)
                            ) {
                                // The widget's name is shown as a heading only before pinning.
                                if (!pinned) {
                                    Text(
                                        text = widget.getWidgetName(context),
                                        modifier = Modifier.padding(vertical = 8.dp),
                                        color = AppTheme.colors.textPrimary,
                                        style = AppTheme.typography.title,
                                    )
                                }

                                SettingsGroup(contentPadding = PaddingValues(0.dp)) {
                                    WidgetDetails(
                                        pinned = pinned,
                                        widget = widget,
                                        widgetCategories = widgetCategories,
                                        openConfig = openConfig,
                                        categories = categories,
                                        navigateThemes = navigateThemes,
                                        openTextSize = openTextSize,
                                        updateBorder = updateBorder,
                                        openRefreshSettings = openRefreshSettings,
                                        openActions = openActions,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // New widgets get a Continue button that runs createWidget; existing widgets show the
            // footer text instead.
            if (isNewWidget) {
                PrimaryButton(
                    stringResource(R.string.action_continue),
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = createWidget,
                )
            } else {
                Text(
                    text = stringResource(R.string.widget_configuration_footer),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = AppTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
            }

            // Keeps a fixed gap below the footer or button.
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Lists the setting rows for one widget; which rows appear depends on whether the type is custom
 * and whether it is pinned, and each row only calls the callback it was given.
 */
@Composable
private fun WidgetDetails(
    pinned: Boolean,
    widget: Widget,
    widgetCategories: State<List<Category>>,
    openConfig: () -> Unit,
    updateBorder: () -> Unit,
    openActions: () -> Unit,
    navigateThemes: () -> Unit,
    categories: () -> Unit,
    openTextSize: () -> Unit,
    openRefreshSettings: () -> Unit,
) {
    val context = LocalContext.current

    Column {
        ValueRow(
            stringResource(R.string.adjust_widget_configuration),
            widget.getWidgetName(context),
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = openConfig,
        )
        RowDivider()

        // Only custom widgets have categories and a theme row here.
        if (widget.type == WidgetType.custom) {
            val categoryList = widgetCategories.value
            // Computed again only when the category list changes. Categories without a title are
            // dropped first: no titles give an empty value, one title is shown as is (e.g. [null,
            // "Calm"] gives "Calm"), and two or more show the multiple-categories string.
            val value = remember(categoryList) {
                val titles = categoryList.mapNotNull { it.title }
                when {
                    titles.isEmpty() -> ""
                    titles.size == 1 -> titles.first()
                    else -> context.getString(R.string.multiple_categories)
                }
            }

            ValueRow(
                stringResource(R.string.categories),
                value,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                onClick = categories,
            )
            RowDivider()

            // The theme row is offered only before the widget is pinned.
            if (!pinned) {
                ValueRow(
                    stringResource(R.string.widget_editor_theme),
                    "",
                    Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    onClick = navigateThemes,
                )
                RowDivider()
            }
        }

        // Text size can only be changed before the widget is pinned.
        if (!pinned) {
            ValueRow(
                stringResource(R.string.text_size),
                widget.getSizeName(context),
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                onClick = openTextSize,
            )
            RowDivider()
        }

        ToggleRow(
            stringResource(R.string.show_border),
            widget.showBorder,
            Modifier.padding(horizontal = 16.dp),
            onClick = updateBorder,
        )
        RowDivider()

        // Refresh settings and actions are always shown for editable widgets, pinned or not.
        ValueRow(
            stringResource(R.string.refresh_settings),
            widget.getTimeName(context),
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = openRefreshSettings,
        )
        RowDivider()

        ValueRow(
            stringResource(R.string.widget_actions),
            WidgetActionsParser.format(WidgetActionsParser.parse(widget.actions), context),
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = openActions,
        )
        RowDivider()
    }
}


/**
 * Renders the style presets, the mascot toggle and the content-fields row for a pinned, editable
 * widget; selections go back through the callbacks, so this composable changes no widget state
 * itself.
 */
@Composable
private fun editorSection(
    widget: Widget,
    onStyleSelected: (PresetName) -> Unit,
    toggleMascot: () -> Unit,
    openContentFields: () -> Unit,
) {
    val context = LocalContext.current
    val premiumState = rememberPremiumState()

    // The current preset counts as selected only when it has isPremium set or the user is premium;
    // otherwise no preset is marked.
    val checkedPreset = PresetName.fromName(widget.stylePreset)
        .takeIf { it.isPremium || premiumState.value }?.name

    // Shuffled once and saved across configuration changes, so the order stays stable while the
    // screen exists.
    val presetNames = rememberSaveable { PresetName.all().map { it.name }.shuffled() }

    // Reorder: current selection first, then the rest
    val orderedPresets = remember(presetNames, checkedPreset) {
        val all = presetNames.map { PresetName.fromName(it) }
        val left = all.filter { it.name == checkedPreset }
        val right = all.filter { it.name != checkedPreset }
        left + right
    }

    val listState = rememberLazyListState()

    // When a different preset moves to the front, the row scrolls back to the start so the
    // selection is visible.
    LaunchedEffect(orderedPresets.first().name) {
        listState.scrollToItem(0)
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.widget_editor_theme),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title,
        )

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Keys by name so items keep their state as the order changes; the lock state uses the
            // same rule as the paywall check in onStyleSelected.
            items(orderedPresets, key = { it.name }) { preset ->
                StylePresetItem(
                    preset = preset,
                    selected = preset.name == checkedPreset,
                    locked = !preset.isPremium && !premiumState.value,
                    onClick = { onStyleSelected(preset) },
                )
            }
        }

        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            SettingsGroup(contentPadding = PaddingValues(0.dp)) {
                // The toggle shows the widget's stored mascot flag; flipping it is done by the
                // parent through toggleMascot.
                ToggleRow(
                    LocalizedStrings.get(context, "widget_editor_show_zalrovia"),
                    widget.showMascot,
                    Modifier.padding(horizontal = 16.dp),
                    onClick = toggleMascot,
                )
            }
        }

        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            SettingsGroup(contentPadding = PaddingValues(0.dp)) {
                // Opens the content-fields activity through the parent; the row has no value text.
                ValueRow(
                    LocalizedStrings.get(context, "widget_editor_show_in_widget"),
                    "",
                    Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    onClick = openContentFields,
                )
            }
        }
    }
}
