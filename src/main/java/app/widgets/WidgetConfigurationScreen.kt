/*
 * Runs the configuration screen for home-screen widgets. It loads every saved widget of the same
 * type as the given id and shows them in a pager. It opens editor activities through result
 * launchers, and writes each result back into the widget on the current page. Any change to that
 * widget is then saved, refreshed and tracked. For pinning another widget, addWidgetToHomeScreen
 * sends a pin request with a broadcast callback and sets isWaitingForPin. That flag turns on a
 * receiver that adopts the new widget ids, and a resume observer turns waiting off again if no
 * broadcast comes.
 */
package app.widgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.base.BaseActivity
import app.content.ContentCategory
import app.resources.ResourceIds
import com.velmerel.managers.QuoteSyncer
import com.velmerel.receivers.WidgetReceiver
import com.velmerel.model.Widget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.app.PendingIntent
import android.content.ContextWrapper
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.IntentCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import widgets.logWidgetAction
import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.common.util.launchHorizontalSplit
import app.common.util.PendingIntentFlags
import app.common.util.toArrayList
import app.content.parseWidgetActions
import app.widget3.QuizWidget
import app.resources.R
import app.theme.AppTheme
import theme.ThemeSelection
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Category
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetActionsActivity
import com.velmerel.view.widget.WidgetNameActivity
import com.velmerel.view.widget.WidgetRefreshActivity
import com.velmerel.view.widget.WidgetTextSizeActivity

/**
 * Holds only nested helper types and keeps no state of its own.
 */
class WidgetConfigurationScreen {
    /**
     * Disposal result that has nothing to release.
     */
    class EmptyDisposable : DisposableEffectResult {
        override fun dispose() = Unit
    }

    /**
     * Disposal result that detaches the given observer from the owner's lifecycle.
     */
    class LifecycleObserverRemover(
        private val owner: LifecycleOwner,
        private val observer: LifecycleObserver
    ) : DisposableEffectResult {
        override fun dispose() {
            owner.lifecycle.removeObserver(observer)
        }
    }

    /**
     * Disposal result that unregisters the pin receiver from the activity.
     */
    class ReceiverUnregisterer(
        private val activity: BaseActivity,
        private val receiver: WidgetPinnedReceiver
    ) : DisposableEffectResult {
        override fun dispose() {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a repeated disposal does not crash.
            try {
                activity.unregisterReceiver(receiver)
            } catch (ignored: IllegalArgumentException) {
                // Receiver was not registered
            }
        }
    }

    /**
     * Receiver for the pin confirmation. It adds provider ids that QuoteSyncer does not know yet,
     * marks the flow as finished and not loading, reloads the widgets of the current type, shows a
     * toast and scrolls to the new widget.
     */
    class WidgetPinnedReceiver(
        private val manager: AppWidgetManager,
        private val finishedState: MutableState<Boolean>,
        private val loadingState: MutableState<Boolean>,
        private val scope: CoroutineScope,
        private val typeState: MutableState<ContentCategory?>,
        private val context: Context,
        private val widgetsState: MutableState<List<Widget>>,
        private val pagerState: PagerState
    ) : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // This literal has the same value as ACTION_WIDGET_PINNED_CONFIG; broadcasts with any
            // other action are ignored.
            if (intent.action != "com.velmerel.action.WIDGET_PINNED_CONFIG") return

            // Without a type there is no provider to query, so nothing is saved and no state is
            // changed.
            val type = typeState.value ?: return
            val component = ComponentName(ctx, widgetClass(type))
            // getAppWidgetIds returns every placed instance of this provider, including ones
            // already saved, which is why the filter below is needed.
            val candidateIds = manager.getAppWidgetIds(component)
            val existing = QuoteSyncer.getWidgets().toMutableList()
            var newWidgetId: Int? = null

            // Only ids that QuoteSyncer does not yet know get an entry. With several new ids,
            // newWidgetId ends up as the last one added.
            candidateIds
                .filter { QuoteSyncer.getWidget(it) == null }
                .forEach { appWidgetId ->
                    existing.add(QuoteSyncer.createWidget(context, manager, appWidgetId))
                    newWidgetId = appWidgetId
                }

            // Saving only happens when at least one widget was created.
            if (newWidgetId != null) {
                QuoteSyncer.saveWidgets(existing)
            }

            // These state updates and the toast run even when no new id was found.
            finishedState.value = true
            loadingState.value = false
            widgetsState.value = QuoteSyncer.getWidgets().filter { it.type == type }
            Toast.makeText(
                ctx,
                ResourceIds.widgetPinnedMessage,
                Toast.LENGTH_SHORT
            ).show()

            // When newWidgetId is not in the reloaded list, indexOfFirst gives -1 and no scroll is
            // started.
            val target = widgetsState.value.indexOfFirst { it.id == newWidgetId }
            if (target >= 0) scope.launch { pagerState.animateScrollToPage(target) }
        }
    }
}

/**
 * Used both for the success PendingIntent and for the receiver's IntentFilter, so the two always
 * match.
 */
private const val ACTION_WIDGET_PINNED_CONFIG = "com.velmerel.action.WIDGET_PINNED_CONFIG"
private const val SCREEN_NAME = "Widget Configuration Screen"

/**
 * Screen entry point. widgetId chooses which saved widget, and therefore which type, is loaded. A
 * widgetId with no saved entry is created and treated as a new widget.
 */
@Composable
fun WidgetConfigurationScreen(
    widgetId: Int,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // Unwraps ContextWrapper layers until it reaches a BaseActivity. It throws if the chain ends
    // first. The activity is needed for registering receivers and starting the editors.
    var current: Context = context
    while (current !is BaseActivity) {
        if (current !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        current = current.baseContext
    }
    val activity = current as BaseActivity
    val appWidgetManager = remember {
        AppWidgetManager.getInstance(context)
    }
    val coroutineScope = rememberCoroutineScope()
    val widgets = remember { mutableStateOf(emptyList<Widget>()) }
    val widgetType = remember { mutableStateOf<ContentCategory?>(null) }
    val isNewWidget = remember { mutableStateOf(false) }
    // The page count lambda reads widgets.value, so the number of pages follows the list.
    val pagerState = rememberPagerState { widgets.value.size }
    // This is null while the list is empty or the current page has no entry.
    val widget = widgets.value.getOrNull(pagerState.currentPage)
    val isWaitingForPin = remember { mutableStateOf(false) }
    val isWidgetPinned = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Listens for the launcher's confirmation while a pin request is pending.
    DisposableEffect(isWaitingForPin.value, activity) {
        // When not waiting, no receiver is registered and disposal does nothing.
        if (!isWaitingForPin.value) {
            return@DisposableEffect onDispose { }
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // The pinned flag is set before waiting is cleared, so the delayed resume check
                // sees the pin. Clearing waiting also disposes this receiver.
                isWidgetPinned.value = true
                isWaitingForPin.value = false
                val type = widgetType.value ?: return
                coroutineScope.launch {
                    val savedWidgets = QuoteSyncer.getWidgets()
                    // New ids are provider ids that have no saved entry. For example, provider ids
                    // [5, 9] with 5 already saved create only widget 9.
                    val pinnedWidgets = appWidgetManager
                        .getAppWidgetIds(ComponentName(context, widgetClass(type)))
                        .filter { id -> savedWidgets.none { it.id == id } }
                        .map { id -> QuoteSyncer.createWidget(context, appWidgetManager, id) }
                    // If every id is already saved, storage and the pager are left unchanged.
                    if (pinnedWidgets.isEmpty()) return@launch
                    QuoteSyncer.saveWidgets(savedWidgets + pinnedWidgets)
                    widgets.value = QuoteSyncer.getWidgets().filter { it.type == type }
                    // Jumps to the last page of the reloaded list of widgets of this type.
                    pagerState.scrollToPage(widgets.value.lastIndex)
                }
            }
        }
        val filter = IntentFilter(ACTION_WIDGET_PINNED_CONFIG)
        // On API 33 and above, the flagged overload is used and marks the receiver as not
        // exported. The callback broadcast is sent only to this app's package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
        onDispose {
            activity.unregisterReceiver(receiver)
        }
    }

    // When the pin dialog is left without pinning, stop waiting shortly after returning.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event != Lifecycle.Event.ON_RESUME) return@LifecycleEventObserver
            // Leaving the pin dialog resumes the screen. If the success broadcast has not arrived,
            // the screen waits 400 ms before it gives up.
            if (isWaitingForPin.value && !isWidgetPinned.value) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // Checked again because the broadcast may have arrived during the delay. In
                    // that case the waiting state is left to the receiver.
                    if (!isWidgetPinned.value) {
                        isWaitingForPin.value = false
                    }
                }, 400L)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Shared by the name, text size and refresh editors. Each returns a complete Widget under
    // EXTRA_WIDGET, which replaces the widget on the current page.
    val editorLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            val data = result.data ?: return@rememberLauncherForActivityResult
            val editedWidget = IntentCompat.getParcelableExtra(data, IntentKeys.EXTRA_WIDGET, Widget::class.java)
                ?: return@rememberLauncherForActivityResult
            updateCurrentWidget(pagerState, widgets) { editedWidget }
        }
    }
    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk && result.data?.hasExtra(IntentKeys.EXTRA_CATEGORIES) == true) {
            // A null data intent gives an empty list, and only the category ids are stored on the
            // widget.
            val categories = result.data?.let { data -> readCategories(data) } ?: emptyList()
            updateCurrentWidget(pagerState, widgets) { currentWidget -> currentWidget.copy(categories = categories.map { it.id }) }
        }
    }
    val actionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            // The "selection" string is parsed with parseWidgetActions, and the name of the result
            // is stored. This is the same key that openWidgetActionsEditor sends.
            updateCurrentWidget(pagerState, widgets) { currentWidget ->
                currentWidget.copy(actions = parseWidgetActions(result.data?.getStringExtra("selection")).name)
            }
        }
    }
    val themesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            val data = result.data ?: return@rememberLauncherForActivityResult
            // A missing or unparcelable theme leaves the widget unchanged.
            val theme = IntentCompat.getParcelableExtra(data, "theme", ThemeSelection::class.java)
                ?: return@rememberLauncherForActivityResult
            updateCurrentWidget(pagerState, widgets) { currentWidget -> currentWidget.copy(themeSelected = theme) }
        }
    }

    // Runs again whenever widgetId changes. It decides the type and loads every saved widget of
    // that type into the pager.
    LaunchedEffect(widgetId) {
        val savedWidgets = QuoteSyncer.getWidgets()
        val existingWidget = savedWidgets.firstOrNull { it.id == widgetId }
        // A saved widget gives its own type. Otherwise a widget is created for the id and saved
        // first.
        val type = if (existingWidget != null) {
            existingWidget.type
        } else {
            // An id of 0 with no saved entry stops here. The list stays empty and the type stays
            // null, so the add button is hidden as well.
            if (widgetId == 0) return@LaunchedEffect
            val createdWidget = QuoteSyncer.createWidget(context, appWidgetManager, widgetId)
            QuoteSyncer.saveWidgets(savedWidgets + createdWidget)
            // Marks the flow as new. This hides the add button, and Done then logs a creation.
            isNewWidget.value = true
            createdWidget.type
        }
        widgetType.value = type
        widgets.value = QuoteSyncer.getWidgets().filter { it.type == type }
        val index = widgets.value.indexOfFirst { it.id == widgetId }
        // Page 0 is already shown, and -1 (id not in the list) must not be scrolled to, so only
        // positive indexes scroll.
        if (index > 0) {
            pagerState.scrollToPage(index)
        }
    }

    // Each change of the current widget is saved, refreshed and tracked, and the widgets' refresh
    // alarm is set to the shortest frequency. This includes only swiping to another page.
    LaunchedEffect(widget) {
        if (widget != null) {
            AnalyticsManager2.logWidgetAction("Update Configuration Widget", widget)
            QuoteSyncer.updateWidget(widget)
            QuoteSyncer.updateSingleWidget(context, widget)
            WidgetReceiver.resetWidgetUpdateAlarm(context)
        }
    }

    ScreenViewedEffect(SCREEN_NAME)
    // The add button is shown only for standard and custom types, and only when the screen was not
    // opened for a newly created widget.
    WidgetConfigurationContent(
        widgets = widgets.value,
        pagerState = pagerState,
        isNewWidget = isNewWidget.value,
        showAddWidget = !isNewWidget.value &&
            widgetType.value in listOf(ContentCategory.standard, ContentCategory.custom),
        onNavigationClick = onNavigationClick,
        onDoneClick = {
            isNewWidget.value = false
            if (widget != null) {
                // The current widget is logged before navigating away, and isNewWidget has already
                // been cleared.
                AnalyticsManager2.logWidgetAction("Create Widget", widget)
            }
            onNavigationClick()
        },
        onAddWidgetClick = {
            addWidgetToHomeScreen(context, appWidgetManager, widgetType.value, isWaitingForPin, isWidgetPinned)
        },
        onNameClick = {
            openWidgetNameEditor(activity, widget, editorLauncher)
        },
        onThemeClick = {
            openWidgetThemesEditor(activity, widget, themesLauncher)
        },
        onTextSizeClick = {
            openWidgetTextSizeEditor(activity, widget, editorLauncher)
        },
        onRefreshClick = {
            openWidgetRefreshEditor(activity, widget, editorLauncher)
        },
        onMixClick = {
            openWidgetCategoriesEditor(activity, widget, categoriesLauncher)
        },
        onActionsClick = {
            openWidgetActionsEditor(activity, widget, actionsLauncher)
        },
        onBorderClick = {
            toggleWidgetBorder(widget, pagerState, widgets)
        },
    )
    // System back does the same as the top bar's back arrow.
    BackHandlerTracker(SCREEN_NAME) {
        onNavigationClick()
    }
}
/**
 * Stateless layout. It takes the current widget from the pager page, and a top bar with back and
 * an optional add button. The body, built by WidgetConfigurationBody, is called with the scaffold
 * padding.
 */
@Composable
private fun WidgetConfigurationContent(
    widgets: List<Widget>,
    pagerState: PagerState,
    isNewWidget: Boolean = false,
    showAddWidget: Boolean = false,
    onNavigationClick: () -> Unit,
    onDoneClick: () -> Unit = {},
    onAddWidgetClick: () -> Unit = {},
    onNameClick: () -> Unit,
    onThemeClick: () -> Unit,
    onTextSizeClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onMixClick: () -> Unit,
    onActionsClick: () -> Unit,
    onBorderClick: () -> Unit,
) {
    val context = LocalContext.current
    val widget = widgets.getOrNull(pagerState.currentPage)
    // Starts as an empty list and reloads the categories whenever the current widget changes. A
    // null widget gives an empty list.
    val categories = produceState(initialValue = emptyList<Category>(), widget) {
        value = widget?.getCategoriesWidget() ?: emptyList()
    }
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.widget_configuration_title),
                navigationIcon = {
                    IconButton(onClick = onNavigationClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (showAddWidget) {
                        // Shown only when the caller passes showAddWidget.
                        IconButton(onClick = onAddWidgetClick) {
                            Icon(Icons.Filled.Add, contentDescription = null)
                        }
                    }
                },
            )
        },
        containerColor = AppTheme.colors.background,
    ) { innerPadding ->
        WidgetConfigurationBody(
            isNewWidget = isNewWidget,
            onDoneClick = onDoneClick,
            widgets = widgets,
            pagerState = pagerState,
            widget = widget,
            context = context,
            onNameClick = onNameClick,
            onMixClick = onMixClick,
            onThemeClick = onThemeClick,
            onTextSizeClick = onTextSizeClick,
            onBorderClick = onBorderClick,
            onRefreshClick = onRefreshClick,
            onActionsClick = onActionsClick,
            categoriesState = categories,
        )(innerPadding)
    }
}
/**
 * On API 33 and above the typed overload is used; below it, the untyped extra is cast to
 * ArrayList. The result is null when the extra is missing or is not an ArrayList.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
private fun readCategories(data: Intent): List<Category>? =
    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        data.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES, ArrayList::class.java)
    } else {
        data.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES) as? ArrayList<*>
    }) as List<Category>?
private fun updateCurrentWidget(pagerState: PagerState, widgets: MutableState<List<Widget>>, transform: (Widget) -> Widget) {
    // Replaces the widget on the current page with transform's result. Nothing happens when the
    // page has no widget.
    val index = pagerState.currentPage
    val widget = widgets.value.getOrNull(index) ?: return
    val updatedWidget = transform(widget)
    // A new list is assigned, so the state changes, recomposition runs, and LaunchedEffect(widget)
    // saves the edit.
    val list = widgets.value.toMutableList()
    if (index >= 0 && index < list.size) {
        list[index] = updatedWidget
    }
    widgets.value = list
}
/**
 * Sends the current widget, which may be null, and the result comes back through editorLauncher.
 */
private fun openWidgetNameEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(activity, WidgetNameActivity::class.java)
    intent.putExtra(IntentKeys.EXTRA_WIDGET, widget)
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Same pattern as the name editor, but opens WidgetTextSizeActivity.
 */
private fun openWidgetTextSizeEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(activity, WidgetTextSizeActivity::class.java)
    intent.putExtra(IntentKeys.EXTRA_WIDGET, widget)
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Same pattern as the name editor, but opens WidgetRefreshActivity.
 */
private fun openWidgetRefreshEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(activity, WidgetRefreshActivity::class.java)
    intent.putExtra(IntentKeys.EXTRA_WIDGET, widget)
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Sends the widget's categories as an ArrayList, or an empty one when there is no widget. The
 * result is read back by readCategories.
 */
private fun openWidgetCategoriesEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    AnalyticsManager2.trackScreen("Categories Mix View", "Origin" to "Widget")
    val intent = Intent(activity, TopicsRemindersWidgetActivity::class.java)
    val categories: List<Category>? = widget?.getCategoriesWidget()
    intent.putExtra(IntentKeys.EXTRA_CATEGORIES, (categories ?: emptyList()).toArrayList())
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Sends the current actions string under "selection", the key that actionsLauncher reads back.
 */
private fun openWidgetActionsEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(activity, WidgetActionsActivity::class.java)
    intent.putExtra("selection", widget?.actions)
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Logs the themes screen view, then sends the current widget to ThemesActivity.
 */
private fun openWidgetThemesEditor(activity: BaseActivity, widget: Widget?, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    AnalyticsManager2.trackScreen("Themes View", "Origin" to "Widget")
    val intent = Intent(activity, ThemesActivity::class.java)
    intent.putExtra(IntentKeys.EXTRA_WIDGET, widget)
    launcher.launchHorizontalSplit(activity, intent)
}
/**
 * Asks the launcher to pin a new widget of the current type, with a broadcast PendingIntent as its
 * success callback. A null type returns before any event is logged.
 */
private fun addWidgetToHomeScreen(
    context: Context,
    appWidgetManager: AppWidgetManager,
    widgetType: ContentCategory?,
    isWaitingForPin: MutableState<Boolean>,
    isWidgetPinned: MutableState<Boolean>,
) {
    val type = widgetType ?: return
    AnalyticsManager2.trackEvent(
        "Widget Configuration Screen - Add Widget Button Tapped",
        mapOf("Type" to type.name),
    )
    val widgetProvider = widgetClass(type)
    val intent = Intent(ACTION_WIDGET_PINNED_CONFIG)
    intent.setPackage(context.packageName)
    // Request code 0 with FLAG_UPDATE_CURRENT means repeated taps reuse the same PendingIntent.
    val successCallback = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    appWidgetManager.requestPinAppWidget(ComponentName(context, widgetProvider), null, successCallback)
    // Setting waiting to true registers the receiver effect. Clearing pinned makes the resume
    // check treat this as a new attempt.
    isWaitingForPin.value = true
    isWidgetPinned.value = false
}
/**
 * Toggles the border on the current page. The event uses the widget from before the toggle, so
 * !showBorder is the new value; false before the toggle logs "Yes".
 */
private fun toggleWidgetBorder(widget: Widget?, pagerState: PagerState, widgets: MutableState<List<Widget>>) {
    updateCurrentWidget(pagerState, widgets) { currentWidget -> currentWidget.copy(showBorder = !currentWidget.showBorder) }
    if (widget != null) {
        AnalyticsManager2.trackEvent(
            "Widget Configuration Screen - Border Button Tapped",
            mapOf(
                "Type" to widget.type.name,
                "Enabled" to if (!widget.showBorder) "Yes" else "No",
            ),
        )
    }
}
/**
 * Maps a category to the widget provider class. Any other category, including standard, maps to
 * QuotesWidget. The pin request and id lookups depend on this.
 */
private fun widgetClass(type: ContentCategory): Class<*> =
    when (type) {
        ContentCategory.custom -> CustomQuotesWidget::class.java
        ContentCategory.fortuneCookie -> FortuneCookieWidget::class.java
        ContentCategory.streak -> StreaksWidget::class.java
        ContentCategory.quiz -> QuizWidget::class.java
        else -> QuotesWidget::class.java
    }
