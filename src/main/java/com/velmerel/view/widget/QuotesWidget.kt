/*
 * Drives a home-screen quote widget. Launcher broadcasts arrive through the provider callbacks,
 * which hand the work to IO coroutines; these load the stored Widget from QuoteSyncer, refresh it
 * and redraw it. refreshWidget picks the quote to show and returns a copy. A pinned quote wins;
 * otherwise a random quote is drawn from the widget's categories. updateWidget then measures the
 * widget in pixels, renders bitmaps through one of three paths, pushes them to the launcher and
 * saves the widget back. A private favorite broadcast toggles the shown quote's favorite state
 * before the widget is redrawn.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.util.SizeF
import androidx.core.content.IntentCompat
import app.bitmap.WidgetBitmaps
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.managers.Analytics
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.toPickerItem
import com.velmerel.managers.addQuote
import com.velmerel.managers.removeQuote
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import androidx.core.os.BundleCompat
import com.velmerel.model.Placeholder
import quotetext.PlaceholderType
import app.content.ContentCategory as WidgetType
import app.templates.hasPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.widget.QuoteWidget
import app.widget.QuoteWidgetView
import app.norsatra.QuoteBitmapRenderer as WidgetPreviewRenderer
import resources.R
import app.widget2.QuoteWidgetLayout
import app.widget2.ToonWordRenderer
import app.widget2.WidgetManager
import app.widget2.Preset
import theme.toColor
import widgets.logReadQuote
import app.common.util.toColorInt
import com.velmerel.utils.dpToPx
import app.util.IntentExtras
import utils.LauncherHelper
import app.common.util.defaultLauncherPackage
import app.util.Logger2
import app.common.util.currentThreadName
import kotlin.math.roundToInt

open class QuotesWidget : AppWidgetProvider() {

    companion object {

        /**
         * Thresholds in dp. Each helper below converts a side with dpToPx and doubles the result,
         * so the wide layout needs twice the pixels of 96 by 48 dp.
         */
        private val minWideSize = Size(96, 48)
        private val minLargeSize = Size(72, 72)

        /**
         * Both sides must reach their threshold. A size that is wide enough but too short fails.
         * updateWidget uses this to decide whether a translated detail line is looked up.
         */
        fun fitsLargeLayout(context: Context, size: Size): Boolean {
            return size.width >= largeMinWidth(context) && size.height >= largeMinHeight(context)
        }

        /**
         * Same rule as fitsLargeLayout, checked against the wide thresholds.
         */
        fun fitsWideLayout(context: Context, size: Size): Boolean {
            return size.width >= wideMinWidth(context) && size.height >= wideMinHeight(context)
        }

        private fun wideMinHeight(context: Context): Int {
            return dpToPx(minWideSize.height, context) * 2
        }

        private fun wideMinWidth(context: Context): Int {
            return dpToPx(minWideSize.width, context) * 2
        }

        private fun largeMinHeight(context: Context): Int {
            return dpToPx(minLargeSize.height, context) * 2
        }

        private fun largeMinWidth(context: Context): Int {
            return dpToPx(minLargeSize.width, context) * 2
        }
    }

    /**
     * The favorite action is handled here and never reaches super, so AppWidgetProvider's own
     * dispatch ignores it. Every other action goes through super, which routes update, options and
     * enable/disable broadcasts to the callbacks below.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.velmerel.widget.internal.ACTION_FAVORITE") {
            Logger2.log("QuotesWidget", "onFavorite")
            GlobalScope.launch(Dispatchers.IO) {
                handleFavoriteAction(context, intent)
            }
        } else {
            Logger2.log("QuotesWidget", "onReceive (${intent.action})")
            super.onReceive(context, intent)
        }
    }

    /**
     * Refresh widgets
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Logger2.log("QuotesWidget", "onUpdate => ${appWidgetIds.joinToString()}")
        // Returns without scheduling a retry. Widgets keep their previous content until the next
        // update broadcast arrives.
        if (!ServiceLocator.isInitialized()) {
            Logger2.log("QuotesWidget", "Injector not initialized yet, skipping widget update")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            refreshWidgets(context, appWidgetManager, appWidgetIds)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // The refresh asks only for the Options section. The current quote is therefore kept
        // unless the widget has none, and the update timestamp is left unchanged.
        GlobalScope.launch(Dispatchers.IO) {
            Logger2.log("QuotesWidget", "onAppWidgetOptionsChanged")

            QuoteSyncer.getWidget(appWidgetId)?.let {
                val refreshedWidget = refreshWidget(it, WidgetSection.Options)
                updateWidget(context, appWidgetManager, refreshedWidget)
            }

            sendDimensionsAnalytics(context, appWidgetId, newOptions)
        }
    }

    /**
     * AppWidgetProvider calls this when the first instance of this provider is placed. onDisabled
     * is called when the last instance is removed.
     */
    override fun onEnabled(context: Context) {
        Analytics.logEvent("Add widget")
    }

    override fun onDisabled(context: Context) {
        Analytics.logEvent("Remove widget")
    }

    /**
     * Returns an updated copy and does not save it. A pinned quote takes precedence: it skips
     * reloading and tracking. The categories timestamp is stamped only when the sections equal
     * WidgetSection.allSections element by element and in the same order.
     */
    private suspend fun refreshWidget(widget: Widget, vararg refreshType: WidgetSection): Widget {
        Logger2.log("QuotesWidget", "Update widget ${refreshType.joinToString()}")
        // The pinned id replaces quoteId, and no quote is loaded, saved as an action or logged.
        PinToWidgetUseCase.getPinnedQuoteId(widget)?.let { pinnedQuoteId ->
            val pinnedWidget = widget.copy(
                quoteId = pinnedQuoteId
            )
            return if (refreshType.contentEquals(WidgetSection.allSections)) {
                pinnedWidget.copy(widgetDateUpdate = System.currentTimeMillis())
            } else {
                pinnedWidget
            }
        }

        // Quotes are reloaded when Content is requested or when the widget has no quote yet. So
        // even a Theme-only refresh fills an empty widget.
        val refreshedWidget = if (refreshType.contains(WidgetSection.Content) || widget.widgetQuote == null) {
            val quotes = reloadQuotes(widget)
            // randomOrNull yields null on an empty list, which is what the quiz, streak and
            // fortuneCookie types always return. In that case the widget comes back with its old
            // quoteId.
            val quote = quotes.randomOrNull()?.let {
                // A quote whose text has a placeholder but no values gets a single Name
                // placeholder filled with the stored username, which may be empty.
                if (it.quote.hasPlaceholder() && it.placeholder.isEmpty()) {
                    return@let it.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsernameOrEmpty())))
                }
                return@let it
            }
            quote?.let {
                // The action is saved and the read is logged only when a new quote was actually
                // chosen.
                widget.copy(quoteId = it.id).also { _ ->
                    QuoteActionsManager.saveAction(it, QuoteActionsManager.QuoteActionType.Widget)
                    Analytics.logReadQuote(it, widget, false)
                }
            } ?: widget
        } else {
            widget
        }

        return if (refreshType.contentEquals(WidgetSection.allSections)) {
            refreshedWidget.copy(widgetDateUpdate = System.currentTimeMillis())
        } else {
            refreshedWidget
        }
    }

    private suspend fun handleFavoriteAction(context: Context, intent: Intent) {
        withContext(Dispatchers.IO) {
            Logger2.log("QuotesWidget", "handleFavoriteAction in $currentThreadName")
            // A broadcast without a parcelable quote extra ends the handler silently, before any
            // analytics or favorite change.
            val quote = IntentCompat.getParcelableExtra(intent, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)
                ?: return@withContext
            // Defaults to -1 when the sender supplied no widget id.
            val widgetId = intent.getIntExtra("widget_id", -1)
            Analytics.logEvent(
                "Widget - Favorite Button Tapped", mapOf(
                    "Quote" to quote.quote,
                    "Quote Id" to quote.id
                )
            )
            // Toggles the favorite state: a favorite quote is removed, any other quote is added.
            if (FavoritesManager.isFavorite(quote)) {
                removeQuote(quote, false)
            } else {
                addQuote(quote, false)
            }
            QuoteActionsManager.saveAction(quote, QuoteActionsManager.QuoteActionType.Read)

            val manager = AppWidgetManager.getInstance(context)

            // Refreshing only Options keeps the same quote. The read is then logged with the flag
            // set to true, unlike the false used in refreshWidget, and the widget is redrawn.
            QuoteSyncer.getWidget(widgetId)?.let { widget ->
                val refreshedWidget = refreshWidget(widget, WidgetSection.Options)
                refreshedWidget.widgetQuote?.let {
                    Analytics.logReadQuote(it, refreshedWidget, true)
                }
                updateWidget(context, manager, refreshedWidget)
            }
        }
    }

    private suspend fun refreshWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Ids with no saved Widget are dropped, so those launcher widgets are not redrawn here.
        val saved = appWidgetIds.map { QuoteSyncer.getWidget(it) }.filterNotNull()
        saved.forEach { widget ->
            val appWidgetOptions = appWidgetManager.getAppWidgetOptions(widget.id)
            sendDimensionsAnalytics(context, widget.id, appWidgetOptions)
            // When shouldRefreshWidget is false, only Theme is refreshed. That keeps an existing
            // quote and leaves widgetDateUpdate unchanged, because the sections no longer equal
            // allSections.
            val refreshType: Array<WidgetSection> =  if (widget.shouldRefreshWidget()) {
                WidgetSection.allSections
            } else {
                arrayOf(WidgetSection.Theme)
            }
            refreshWidget(widget, *refreshType).also {
                updateWidget(context, appWidgetManager, it)
            }
        }
    }

    // Collects the widget's dimensions; the values are built but not sent anywhere.
    private fun sendDimensionsAnalytics(context: Context, widgetId: Int, options: Bundle) {
        mutableMapOf(
            "maxWidth" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
            "maxHeight" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT),
            "minWidth" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            "minHeight" to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
            "orientation" to if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            "density" to getDensityDpi(context.resources.configuration),
            "widgetId" to widgetId,
            "homeLauncher" to (context.defaultLauncherPackage() ?: "")
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            "sizes" to (BundleCompat.getParcelableArrayList(options, "appWidgetSizes", SizeF::class.java) ?: emptyList())
                .map { size -> size.toString() }
        }
    }

    /**
     * Any non-positive side replaces the whole size. For example, Size(0, 120) becomes 250 by 180.
     */
    private fun coerceValid(size: Size): Size {
        if (size.width <= 0 || size.height <= 0) {
            return Size(250, 180)
        }
        return size
    }

    /**
     * With no provider info, the last cached default is returned. Valid declared minimums are
     * cached as the new default before being returned. Non-positive ones return 250 by 180 without
     * touching the cache.
     */
    private fun getProviderSize(appWidgetProviderInfo: AppWidgetProviderInfo?): Size {
        if (appWidgetProviderInfo == null) {
            return QuoteSyncer.getDefaultWidgetSize()
        }
        val minHeight = appWidgetProviderInfo.minHeight
        val minWidth = appWidgetProviderInfo.minWidth
        if (minHeight <= 0 || minWidth <= 0) {
            return Size(250, 180)
        }
        QuoteSyncer.setDefaultWidgetSize(minWidth, minHeight)
        return Size(minWidth, minHeight)
    }

    /**
     * DisplayMetrics.DENSITY_DEFAULT is 160, so an undefined density gives a scaling ratio of
     * exactly 1.
     */
    private fun getDensityDpi(configuration: Configuration): Int {
        val densityDpi = configuration.densityDpi
        return if (densityDpi == Configuration.DENSITY_DPI_UNDEFINED) DisplayMetrics.DENSITY_DEFAULT else densityDpi
    }

    /**
     * Landscape takes the max width and min height, portrait the min width and max height. These
     * dp values are scaled to px by densityDpi / 160. For example, 200 by 300 dp at 480 dpi
     * becomes 600 by 900 px. The fallback is returned as is, so it must already be in px.
     */
    private fun getSizeFromOptions(context: Context, options: Bundle, fallback: Size): Size {
        val configuration = context.resources.configuration
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val widthDp = options.getInt(if (isLandscape) AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH else AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val heightDp = options.getInt(if (isLandscape) AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

        if (widthDp <= 0 || heightDp <= 0) return fallback

        val ratio: Float = getDensityDpi(configuration).toFloat() / DisplayMetrics.DENSITY_DEFAULT
        val width = (widthDp * ratio).roundToInt()
        val height = (heightDp * ratio).roundToInt()

        return Size(width, height)
    }

    /**
     * Returns the widget size in px, for text and layout. Launcher options in dp are used when
     * they are usable; otherwise the provider's declared size is used.
     */
    private fun calculateWidgetSize(
        context: Context,
        appWidgetOptions: Bundle,
        appWidgetInfo: AppWidgetProviderInfo?,
        widget: Widget
    ): Size {
        val configuration = context.resources.configuration
        // Starts from the min width and height, which are kept when the launcher reports no width
        // or LauncherHelper says size options are unsupported.
        var height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        var width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        // Orientation picks the same option pair as getSizeFromOptions.
        if (width != 0 && LauncherHelper.supportsSizeOptions()) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
                width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            } else {
                height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            }
        }
        val densityDpi = getDensityDpi(configuration)
        val ratio: Float = densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        // A missing side falls back to the provider size. For example, a declared 300 by 200 px at
        // ratio 2 becomes 150 by 100 dp, and is scaled back to 300 by 200 px below. A cached or
        // constant fallback is treated as dp as it stands.
        if (width <= 0 || height <= 0) {
            val coerced = coerceValid(getProviderSize(appWidgetInfo))
            // The provider's declared size is in px, so it is brought to dp before the scaling below.
            val providerRatio = if (appWidgetInfo != null && appWidgetInfo.minWidth > 0 && appWidgetInfo.minHeight > 0) ratio else 1f
            width = (coerced.width / providerRatio).roundToInt()
            height = (coerced.height / providerRatio).roundToInt()
        }
        val widgetHeight = (height * ratio).roundToInt()
        val widgetWidth = (width * ratio).roundToInt()
        // Any Throwable from recording the Crashlytics keys is swallowed, so sizing always reaches
        // its return.
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKeys(
                    CustomKeysAndValues.Builder()
                        .putInt("widgetWidth", widgetWidth)
                        .putInt("widgetHeight", widgetHeight)
                        .putInt("densityDpi", densityDpi)
                        .putString("textSize", widget.txtSize.toString())
                        .build()
                )
            }
        } catch (_: Throwable) {
        }
        return Size(widgetWidth, widgetHeight)
    }

    private suspend fun reloadQuotes(widget: Widget): List<UserQuote> {
        Logger2.log("QuotesWidget", "reloadQuotes on thread $currentThreadName")
        // The when covers every WidgetType. standard and wordOfDay load from the user's own mix
        // categories; custom passes the widget so its own categories are used.
        return when (widget.type) {
            WidgetType.standard -> loadQuotesAsync()
            WidgetType.custom -> loadQuotesAsync(widget)
            WidgetType.quiz -> emptyList()
            WidgetType.streak -> emptyList()
            WidgetType.wordOfDay -> loadQuotesAsync()
            WidgetType.fortuneCookie -> emptyList()
        }
    }

    private suspend fun loadQuotesAsync(widget: Widget? = null): List<UserQuote> {
        return QuoteListRepository.loadQuotesForWidgets(widget?.categories ?: CategoryManager.getOwnMixCategories())
    }

    /**
     * Theme-preview mode draws a fixed label instead of a quote. If no background loads, nothing
     * is pushed. Unlike updateWidget, this path never saves the widget.
     */
    private suspend fun renderWidget(context: Context, widget: Widget, size: Size, backgroundSize: Size) {
        val theme = widget.getWidgetTheme()
        val themePreview = WidgetPreviewRenderer.renderText(context, size, theme, context.getString(R.string.widget_preview_label))
        val backgroundPreview = WidgetPreviewRenderer.loadBackground(context, backgroundSize, theme) ?: return
        val textColor = theme.toColor().toColorInt(context)
        QuoteWidget(widget, size).updateWidget(
            context = context,
            widgetBitmaps = WidgetBitmaps(
                backgroundBitmap = backgroundPreview,
                quoteBitmap = themePreview,
                showBorder = widget.showBorder,
                textColor = textColor
            )
        )
    }

    /**
     * Computes two sizes. currentSize drives text and layout. backgroundSize comes from the
     * options with currentSize as the fallback, so the background can use a different pair of
     * dimensions than the text.
     */
    private suspend fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widget: Widget) {
        val appWidgetOptions = appWidgetManager.getAppWidgetOptions(widget.id)
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(widget.id)
        val currentSize = calculateWidgetSize(context, appWidgetOptions, appWidgetInfo, widget)
        val backgroundSize = getSizeFromOptions(context, appWidgetOptions, currentSize)

        // Returns before any quote lookup and before QuoteSyncer.updateWidget, so the stored
        // widget is not saved in this mode.
        if (SettingsManager.showsThemePreviewOnly()) {
            renderWidget(context, widget, currentSize, backgroundSize)
            return
        }

        val theme = widget.getWidgetTheme()
        // A pinned quote wins over widgetQuote. With neither, the method returns, and the launcher
        // keeps its last image and nothing is saved.
        val quote = when (val shownQuote = PinToWidgetUseCase.getPinnedQuote(widget) ?: widget.widgetQuote) {
            null -> return
            else -> if (shownQuote.quote.hasPlaceholder() && shownQuote.placeholder.isEmpty()) {
                shownQuote.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsernameOrEmpty())))
            } else shownQuote
        }

        // Styled widget types are drawn from their style preset instead of the theme
        if (WidgetManager.isTypeAvailable(context, widget.type)) {
            // The returned components carry the style preset, mascot flag and border flag used
            // below.
            val components = WidgetManager.clearWidgetTitle(context, widget)
            // The preset depends on both the widget's stored style and the currently selected mode
            // setting.
            val stylePreset = Preset.resolve(components.stylePreset, SettingsManager.getModeSelected())
            val fields = WidgetManager.buildToonWordContent(context, quote, widget)
            // The style bitmap is drawn at backgroundSize, while QuoteWidgetLayout receives
            // currentSize.
            val previewBaseBitmap = ToonWordRenderer.createBitmap(
                context = context,
                width = backgroundSize.width,
                height = backgroundSize.height,
                fields = fields,
                stylePreset = stylePreset,
                showMascot = components.showMascot,
                typeface = WidgetManager.loadTypeface(stylePreset),
                cornerRadiusPx = WidgetManager.getWidgetPadding(context)
            )
            // The definition is left out when it is null, so the share text never ends with a
            // dangling separator.
            val shareText = listOfNotNull(fields.word, fields.definition).joinToString(", ")
            val textColor = WidgetManager.getTextColor(stylePreset)
            QuoteWidgetLayout(components, currentSize, theme, quote, shareText, textColor).updateWidget(
                context = context,
                widgetBitmaps = WidgetBitmaps(
                    backgroundBitmap = previewBaseBitmap,
                    showBorder = components.showBorder,
                    textColor = textColor
                )
            )
            // The widget is saved only after the launcher update, and the return skips the
            // theme-based path below.
            QuoteSyncer.updateWidget(widget)
            return
        }

        val previewBitmap = if (listOf(
                "vocabulary",
                "zalrovia"
            ).contains("motivation")
        ) {
            // Only a large widget looks up a translated item for its detail line. An empty or
            // missing transcription counts as no detail.
            val isLarge = fitsLargeLayout(context, currentSize)
            val detail = if (isLarge) {
                val item = loadTranslatedItems(listOf(quote.toPickerItem(false, false))).firstOrNull()
                if (!item?.transcription.isNullOrEmpty()) item?.transcription else null
            } else {
                null
            }
            WidgetPreviewRenderer.renderQuoteWithDetail(context, currentSize, theme, quote, widget.txtSize, detail, isLarge)
        } else {
            WidgetPreviewRenderer.renderQuote(context, currentSize, theme, quote, widget.txtSize)
        }
        // If the background fails to load, the method returns before drawing and before saving,
        // even though the quote bitmap was already rendered.
        val backgroundPreview = WidgetPreviewRenderer.loadBackground(context, backgroundSize, theme) ?: return

        val textColor = theme.toColor().toColorInt(context)
        QuoteWidgetView(widget, currentSize, theme, quote).updateWidget(
            context = context,
            widgetBitmaps = WidgetBitmaps(
                backgroundBitmap = backgroundPreview,
                quoteBitmap = previewBitmap,
                showBorder = widget.showBorder,
                textColor = textColor
            )
        )
        // The widget is saved only after the launcher has been handed the new bitmaps.
        QuoteSyncer.updateWidget(widget)
    }

}
