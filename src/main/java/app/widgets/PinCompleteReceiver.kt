/*
 * Handles the broadcast sent after a widget pinned from the gallery has been placed. It reads the
 * definition the screen is waiting to pin, then adds and saves any widget ids of that provider
 * that the widget store does not know yet. It then sets the screen's pin flags through the
 * passed-in callbacks, logs the event and clears the pending definition. Last, it rebuilds
 * installed types and previews off the main thread and opens configuration for one newly added id.
 */
package app.widgets

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.resources.ResourceIds
import app.base.BaseActivity
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PinCompleteReceiver(
    private val pendingDefinition: () -> WidgetDefinition?,
    private val clearPendingDefinition: () -> Unit,
    private val manager: AppWidgetManager,
    private val markCompleted: () -> Unit,
    private val markFinished: () -> Unit,
    private val updateState: (transform: (WidgetsScreenState) -> WidgetsScreenState) -> Unit,
    private val activity: BaseActivity,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != "com.velmerel.action.WIDGET_PINNED_GALLERY") {
            return
        }

        // Without a pending definition there is no widget kind to credit, so the broadcast is
        // dropped, for example when the screen's resume timeout has already cleared it.
        val definition = pendingDefinition() ?: return
        val ids = manager.getAppWidgetIds(ComponentName(ctx, definition.componentClass))
        val widgetList = WidgetManager.installedWidgets().toMutableList()

        // Ids the system holds for this provider that the store lacks are the newly pinned ones;
        // when every id is already known, nothing is saved.
        val missing = ids.filter { WidgetManager.findWidget(it) == null }
        // If ids 12 and 15 are both new, configuration opens for 15, the last in the system's
        // order; with none new, nothing opens.
        val sampleId = missing.lastOrNull()

        if (missing.isNotEmpty()) {
            missing.forEach { id ->
                widgetList += WidgetManager.createWidget(ctx, manager, id)
            }
            WidgetManager.saveWidgets(widgetList)
        }

        // Completion is marked before the pending flag drops, so the screen's delayed resume check
        // sees the pin as done and keeps it.
        markCompleted()
        markFinished()

        AnalyticsManager2.trackEvent(
            "Widgets Screen - Pin Completed",
            params = mapOf("Type" to definition.type.name)
        )
        clearPendingDefinition()

        // Previews are built on the IO dispatcher, and the state update runs back on the
        // activity's lifecycle scope.
        activity.lifecycleScope.launch {
            val themes = withContext(Dispatchers.IO) { widgetPreviews() }
            updateState { current ->
                current.copy(
                    installedWidgetTypes = WidgetManager.installedWidgets().map { it.type }.toSet(),
                    widgetThemes = themes,
                    isLoading = false
                )
            }
        }

        Toast.makeText(ctx, ResourceIds.Gm, Toast.LENGTH_SHORT).show()
        sampleId?.let { activity.openConfiguration(launcher, it) }
    }
}
