/*
 * Handles the widget-pinned broadcast: it records any newly placed app widgets of the selected
 * type with QuoteSyncer and then updates the screen's Compose state. It takes the provider's
 * widget IDs from AppWidgetManager and adds those QuoteSyncer does not know yet. It then sets the
 * pinned and loading flags, reloads the list for that type, shows a toast and scrolls to the added
 * widget.
 */
package widget.screens

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.res.StringIds
import com.velmerel.managers.QuoteSyncer
import com.velmerel.model.Widget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import app.content.ContentCategory as WidgetType
import k0.c0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PinnedWidgetReceiver(
    private val manager: AppWidgetManager,
    private val pinnedState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val widgetTypeState: MutableState<WidgetType?>,
    private val context: Context,
    private val widgetList: MutableState<List<Widget>>,
    private val scrollState: c0_2
) : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != "com.velmerel.action.WIDGET_PINNED_CONFIG") return
        // With no selected type the broadcast is dropped, so widgetTypeState must be set before
        // the pin request.
        val type = widgetTypeState.value ?: return
        val component = ComponentName(ctx, type.providerClass)
        val appWidgetIds = manager.getAppWidgetIds(component)
        val updatedList = QuoteSyncer.getWidgets().toMutableList()
        // An ID that QuoteSyncer does not know yet is a new placement; for example, manager IDs
        // [4, 7] with 4 already known give [7].
        val newIds = appWidgetIds.filter { QuoteSyncer.getWidget(it) == null }
        var pinnedWidgetId: Int? = null
        if (newIds.isNotEmpty()) {
            newIds.forEach { id ->
                pinnedWidgetId = id
                updatedList += QuoteSyncer.createWidget(context, manager, id)
            }
            // Widgets are saved only when something was added.
            QuoteSyncer.saveWidgets(updatedList)
        }
        PinToWidgetUseCase.onPinned(ctx)
        pinnedState.value = true
        loadingState.value = false
        widgetList.value = QuoteSyncer.getWidgets().filter { it.type == type }
        Toast.makeText(ctx, StringIds.widgetPinnedToast, Toast.LENGTH_SHORT).show()
        // If no ID was added, pinnedWidgetId stays null and indexOfFirst returns -1, so no scroll
        // is launched.
        val pinnedIndex = widgetList.value.indexOfFirst { it.id == pinnedWidgetId }
        if (pinnedIndex >= 0) {
            scope.launch {
                scrollState.animateScrollToItem(pinnedIndex)
            }
        }
    }
}
