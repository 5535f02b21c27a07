/*
 * Extends the analytics manager with widget events. Reading a quote increments and broadcasts a
 * stored read counter, then registers a "Read Quote" action; logWidgetAction registers an action
 * under the caller's name. Both resolve the selected theme ids to cached theme names and label the
 * selection as random, mix or single.
 */
package widgets

import android.graphics.Bitmap
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import app.common.util.defaultLauncherPackage
import theme.ThemeSelection
import theme.selectionItems

fun AnalyticsManager2.logReadQuote(quote: UserQuote, widget: Widget, isRead: Boolean) {
    // The counter is read, incremented and written back before the broadcast reads it again, so
    // the broadcast reports the new total; for example, a stored 4 is broadcast as 5.
    SettingsManager.setQuotesRead(SettingsManager.getQuotesRead() + 1)
    broadcastPairs("Read Count" to SettingsManager.getQuotesRead())

    val selectedThemeIds = widget.themeSelected.selectionItems()
    // Selected themes missing from the cache are dropped, so Theme List can be shorter than the
    // selection or empty.
    val themeNames = ServiceLocator.getThemesRepository().getCachedThemes()
        .filter { it.id in selectedThemeIds }
        .map { it.name }

    // Category is "Mix" for two or more categories, the first category's id for one, and an empty
    // string for none; Origin and Quote Source carry the same value.
    registerAction(
        "Read Quote",
        mapOf(
            "Quote" to quote.quote,
            "Quote Id" to quote.id,
            "Category" to if (widget.getCategoriesWidget().size > 1) "Mix" else widget.getCategoriesWidget().firstOrNull()?.id.orEmpty(),
            "Collection" to null,
            "Theme" to when (widget.themeSelected) {
                is ThemeSelection.Random -> "random"
                is ThemeSelection.Mix -> "mix"
                is ThemeSelection.Single -> "single"
            },
            "Theme List" to themeNames,
            "Context" to "Widget",
            "Is Read" to isRead.toString(),
            "Origin" to quote.origin,
            "Quote Source" to quote.origin
        )
    )
}

fun AnalyticsManager2.logWidgetBitmaps(backgroundBitmap: Bitmap?, fontBitmap: Bitmap?, scaleIterations: Int, widget: Widget) {
    // The collected properties are not reported anywhere
    val properties = mutableMapOf<String, Any>()
    properties["Text Size"] = widget.txtSize.toString()
    properties["scaleIterations"] = scaleIterations
    // A null launcher package becomes an empty string because the map holds only non-null values.
    properties["Home Launcher"] = Quotes.getInstance().defaultLauncherPackage() ?: ""

    // Bitmap sizes are added only for bitmaps that are not null, so either pair of keys may be
    // absent.
    backgroundBitmap?.let { bmp ->
        properties["backgroundBitmapWidth"] = bmp.width
        properties["backgroundBitmapHeight"] = bmp.height
    }

    fontBitmap?.let { bmp ->
        properties["fontBitmapWidth"] = bmp.width
        properties["fontBitmapHeight"] = bmp.height
    }
}

fun AnalyticsManager2.logWidgetAction(action: String, widget: Widget) {
    val selectedThemeIds = widget.themeSelected.selectionItems()
    val themeNames = ServiceLocator.getThemesRepository().getCachedThemes()
        .filter { it.id in selectedThemeIds }
        .map { it.name }

    // Unlike in logWidgetBitmaps, Home Launcher is passed as is and may be null, and each category
    // has its language suffix stripped before it is reported.
    registerAction(
        action, mapOf(
            "Text Size" to widget.txtSize,
            "Type" to widget.type,
            "Time" to widget.updateTime,
            "Theme" to when (widget.themeSelected) {
                is ThemeSelection.Random -> "random"
                is ThemeSelection.Mix -> "mix"
                is ThemeSelection.Single -> "single"
            },
            "Theme List" to themeNames,
            "Actions" to widget.actions,
            "Categories" to widget.categories.map { LanguageManager.stripLanguageSuffix(it) },
            "Home Launcher" to ServiceLocator.context.defaultLauncherPackage(),
            "Border" to if (widget.showBorder) "Yes" else "No"
        )
    )
}
