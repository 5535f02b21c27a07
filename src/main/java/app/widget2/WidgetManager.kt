/*
 * Decides from resource flags and widget type whether the word widget applies, and supplies what
 * such a widget draws: the current quote, its term, pronunciation, definition and example, plus
 * text colour and font. loadCurrentQuote keeps its result in a shared volatile cache until
 * clearCachedQuote empties it. A quote comes first from an installed widget through QuoteSyncer,
 * else from the repository. updateWidget registers an unknown widget id with QuoteSyncer before
 * redrawing it.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.toPickerItem
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import entities.ContentField
import app.content.ContentCategory as WidgetType
import app.res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import widgets.logWidgetAction

object WidgetManager {

    /**
     * Only these three types are ever treated as available or enabled by the checks below.
     */
    private val widgetTypes = setOf(WidgetType.standard, WidgetType.custom, WidgetType.wordOfDay)

    /**
     * Field names hidden together on the compact path; a customized widget's hiddenFields is
     * replaced with this list.
     */
    private val exampleFields = listOf(ContentField.pronunciation.name, ContentField.example.name)

    /**
     * Volatile without a lock, so two concurrent first calls may both load and the last write
     * wins.
     */
    @Volatile
    private var cachedQuote: UserQuote? = null

    fun isTypeAvailable(context: Context, type: WidgetType): Boolean {
        return type in widgetTypes && isWidgetFeatureEnabled(context)
    }

    fun isCompactLayout(context: Context): Boolean {
        // True only when the feature flag is on and the compactLayout resource flag is false.
        return isWidgetFeatureEnabled(context) && !context.resources.getBoolean(R.bool.compactLayout)
    }

    fun isTypeEnabledForLayout(context: Context, type: WidgetType): Boolean {
        return type in widgetTypes && isCompactLayout(context)
    }

    fun clearWidgetTitle(context: Context, widget: Widget): Widget {
        // Widgets failing the type or layout check come back unchanged, not copied.
        if (!isTypeEnabledForLayout(context, widget.type)) return widget
        return widget.copy(
            hiddenFields = exampleFields,
        )
    }

    fun clearCachedQuote() {
        cachedQuote = null
    }

    fun isWidgetFeatureEnabled(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.widgetFeature)
    }

    suspend fun loadCurrentQuote(): UserQuote? {
        // A null result is stored as null, so the next call loads again.
        cachedQuote?.let { return it }
        val stored = withContext(Dispatchers.IO) { loadStoredQuote() }
        val quote = stored ?: run {
            val items = QuoteListRepository.loadQuotesForWidgets(CategoryManager.getOwnMixCategories())
            // Falls back to the first quote of the own-mix categories, or null when there are
            // none.
            items.firstOrNull()
        }
        cachedQuote = quote
        return quote
    }

    suspend fun buildToonWordContent(context: Context, quote: UserQuote, widget: Widget?): ToonWordContent {
        val wordQuote = quote.toQuote()
        val customized = widget?.let { clearWidgetTitle(context, it) }
        // These names are consulted only when widget is null; a widget's own shows() decides
        // otherwise.
        val fields = if (isCompactLayout(context)) exampleFields else listOf(ContentField.example.name)
        // Example: no widget and compact layout give fields [pronunciation, example], so
        // pronunciation and example are hidden and only the definition shows.
        val pronunciation = if (customized.shouldShowField(fields, ContentField.pronunciation)) {
            withContext(Dispatchers.Default) {
                // Transcription is looked up only when pronunciation is shown, avoiding the
                // translation work otherwise.
                loadTranslatedItems(listOf(quote.toPickerItem(isFavorite = false, isInCollection = false)))
                    .firstOrNull()?.transcription
            }
        } else null
        val term = wordQuote.word
        // A blank transcription is treated as none.
        val pron = pronunciation?.takeIf { it.isNotBlank() }
        val definition = stripLeadingParens(wordQuote.text).takeIf { customized.shouldShowField(fields, ContentField.definition) }
        val example = wordQuote.example.takeIf { customized.shouldShowField(fields, ContentField.example) }
        return ToonWordContent(term, pron, definition, example)
    }

    /** Text on a photo is white; on painted art and plain faces it takes the palette's ink. */
    fun getTextColor(preset: Preset, palette: WidgetPalette = WidgetPalette()): Int {
        // Photo artwork takes the palette's unset colour regardless of the colour scheme.
        if (preset.artwork?.isPhoto() == true) return palette.unsetColor
        return palette.toneFor(preset.colorScheme).ink
    }

    /** The frame is drawn in the text's colour. */
    fun borderColor(preset: Preset): Int = getTextColor(preset)

    suspend fun loadTypeface(preset: Preset): Typeface? {
        // With no preset font this returns null and no IO is done.
        val key = preset.font ?: return null
        return withContext(Dispatchers.IO) { lookupTypeface(key) }
    }

    // The font resource of that name, or null when there is none or it fails to load.
    private fun lookupTypeface(name: String): Typeface? {
        val context = ServiceLocator.context
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        // getIdentifier gives 0 when no font of that name exists.
        if (id == 0) return null
        return runCatching { ResourcesCompat.getFont(context, id) }.getOrNull()
    }

    // The quote an installed widget shows now, if any.
    private fun loadStoredQuote(): UserQuote? {
        // Takes the first widget in stored order whose quote is non-null.
        return QuoteSyncer.getWidgets().firstNotNullOfOrNull { it.widgetQuote }
    }

    /** Whether a widget of a type drawn as a toon word is installed. */
    fun hasToonWordWidget(context: Context): Boolean {
        // False whenever the feature flag is off, since isTypeAvailable checks it.
        return QuoteSyncer.getWidgets().any { isTypeAvailable(context, it.type) }
    }

    fun getWidgetPadding(context: Context): Float {
        // getDimension returns pixels, already scaled for the device.
        return context.resources.getDimension(R.dimen.widgetPadding)
    }

    fun getVisibleFields(context: Context, type: WidgetType): List<String> {
        return if (isTypeAvailable(context, type)) listOf(ContentField.example.name) else emptyList()
    }

    private fun Widget?.shouldShowField(fields: List<String>, field: ContentField): Boolean {
        // A widget decides through its own shows(); with none, a field shows unless its name is
        // listed.
        return if (this != null) shows(field) else field.name !in fields
    }

    // Drops everything up to and including the first ')' when the text contains '('.
    fun stripLeadingParens(text: String): String {
        if ("(" !in text) return text
        // Example: "a) b (c" has ')' at 1, giving "b (c"; "(n.) a cat" gives "a cat".
        val end = text.indexOf(')')
        if (end < 0) return text
        return text.substring(end + 1).trim()
    }

    fun updateWidget(context: Context, widgetId: Int): Boolean {
        // False means nothing was drawn: invalid id, or the layout check failed.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || !isCompactLayout(context)) return false
        val appWidgetManager = AppWidgetManager.getInstance(context)
        if (!isTypeEnabledForLayout(context, Widget.detectType(appWidgetManager, widgetId))) return false
        // An unknown id gets a new widget, appended to the stored list and logged before drawing.
        val widget = QuoteSyncer.getWidget(widgetId) ?: run {
            val created = QuoteSyncer.createWidget(context, appWidgetManager, widgetId)
            QuoteSyncer.saveWidgets(QuoteSyncer.getWidgets() + created)
            AnalyticsManager2.logWidgetAction("Create Widget", created)
            created
        }
        QuoteSyncer.updateSingleWidget(context, widget)
        // True once the widget has been passed to updateSingleWidget.
        return true
    }

    /** The widgets screen's how-to-add hint shows where the widget feature is on. */
    fun isHintEnabled(context: Context): Boolean = isWidgetFeatureEnabled(context)
}
