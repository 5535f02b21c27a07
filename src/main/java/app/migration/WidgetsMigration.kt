/*
 * Migrates stored widget records from what the launcher has placed, with the path chosen by
 * WidgetManager.widgetDateUpdate. When that value is non-zero, it logs a debug analytics pair and
 * rebuilds records from the QuotesWidget ids alone, then resets the value and saves. Otherwise it
 * gathers the ids of both QuotesWidget and CustomQuotesWidget, and saves them only when the stored
 * list yields no named widget. Every record pairs a widget id with the type that Widget.detectType
 * reports for it.
 */
package app.migration

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import app.common.util.logFailure
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Widget
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget

/**
 * While a widget date update is stored, the placed quote widgets are saved as the widget list and the date is reset.
 * Otherwise the placed widgets are saved when the stored list holds no named widget.
 */
@Suppress("TooManyFunctions")
class WidgetsMigration : Migration {
    override fun name(): String = "Widgets"

    override fun run(context: Context) {
        Log.v("WIDGET", "WidgetsMigration widgetDateUpdate-> " + WidgetManager.widgetDateUpdate)
        if (WidgetManager.widgetDateUpdate != 0L) {
            val type = "singleToMultipleWidgets"
            AnalyticsManager2.registerActionPair("Debug-Migration", "value" to type)
            Log.v("WIDGET", "WidgetsMigration")
            val oldIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, QuotesWidget::class.java))
            Log.v("WIDGET", "WidgetsMigration oldIds-> " + oldIds.size)
            val oldWidgets = with(AppWidgetManager.getInstance(context)) {
                oldIds.map { widgetId -> Widget(widgetId, Widget.detectType(this, widgetId)) }
            }
            Log.v("WIDGET", "WidgetsMigration oldWidgets-> " + oldWidgets.size)
            // Zero is the value the branch check treats as no pending update.
            WidgetManager.setWidgetDateUpdate(0L)
            WidgetManager.saveWidgets(oldWidgets)
        } else {
            val existingWidgets = loadQuoteWidgets(context) + loadCustomWidgets(context)
            // A failing read is logged and counts as empty, and so does a stored list whose
            // widgets all have a null name. For example, a stored [unnamed] list with placed ids
            // [4, 9] saves two records.
            kotlin.runCatching { WidgetManager.widgets.filterNamedWidgets() }.logFailure().getOrDefault(emptyList()).let { widgets ->
                if (existingWidgets.isNotEmpty() && widgets.isEmpty()) WidgetManager.saveWidgets(existingWidgets)
            }
        }
    }

    private fun List<Widget>.filterNamedWidgets() = filter { widget -> widget.name != null }

    /**
     * Ids come from AppWidgetManager for this provider, and a provider with none placed gives an
     * empty list.
     */
    private fun loadQuoteWidgets(context: Context): List<Widget> = with(AppWidgetManager.getInstance(context)) {
        getAppWidgetIds(ComponentName(context, QuotesWidget::class.java))
            .map { widgetId -> Widget(widgetId, Widget.detectType(this, widgetId)) }
    }

    private fun loadCustomWidgets(context: Context): List<Widget> = with(AppWidgetManager.getInstance(context)) {
        getAppWidgetIds(ComponentName(context, CustomQuotesWidget::class.java))
            .map { widgetId -> Widget(widgetId, Widget.detectType(this, widgetId)) }
    }
}
