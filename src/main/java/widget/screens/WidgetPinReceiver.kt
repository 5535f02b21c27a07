/*
 * Completes a widget pin started from the gallery when the app's own pin broadcast arrives. It
 * reads the definition that the screen put in pending before the request, stores records for app
 * widget ids that have none yet, and then clears the request so the screen can unregister this
 * receiver. Installed types are recomputed right away. Theme previews are loaded on the IO
 * dispatcher and written into the shared screen state together with them.
 */
package widget.screens

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import keys.HostActivity
import app.content.ContentCategory
import com.velmerel.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteSyncer
import app.widgets.WidgetDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetPinReceiver(
    private val manager: AppWidgetManager,
    private val pending: MutableState<WidgetDefinition?>,
    private val pinSuccess: MutableState<Boolean>,
    private val pinRequested: MutableState<Boolean>,
    private val state: MutableState<WidgetScreenState>,
    private val activity: HostActivity,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action != WIDGET_PINNED_GALLERY) return

        // With no pending definition, no gallery pin is in progress, so the broadcast is ignored.
        val widget = pending.value ?: return

        val provider = ComponentName(ctx, widget.componentClass)
        val ids = manager.getAppWidgetIds(provider)
        val currentWidgets = QuoteSyncer.getWidgets()
            .toMutableList()

        // App widget ids that have no stored widget yet
        val newIds = ids.filter { id ->
            QuoteSyncer.getWidget(id) == null
        }

        val isDefaultWidget = widget.type in ContentCategory.defaultTypes

        var defaultWidget: Int? = null
        if (newIds.isNotEmpty()) {
            val newWidgets = newIds.map { id ->
                QuoteSyncer.createWidget(ctx, manager, id)
            }
            currentWidgets.addAll(newWidgets)
            // Only the first new id is used for configuration. For example, ids [12, 13] with no
            // stored records open configuration for 12.
            defaultWidget = newIds.first()

            QuoteSyncer.saveWidgets(currentWidgets)

            if (isDefaultWidget) {
                for (newWidget in newWidgets) {
                    QuoteSyncer.updateSingleWidget(ctx, newWidget)
                }
            }
        }

        pinSuccess.value = true
        // Clearing the request flag disposes the screen's effect that registered this receiver.
        pinRequested.value = false

        AnalyticsManager.trackEvent(
            "Widgets Screen - Pin Completed",
            mapOf("Type" to widget.type.name)
        )

        pending.value = null

        val installed = QuoteSyncer
            .getWidgets()
            .map { it.type }
            .toSet()

        // The receiver cannot suspend, so previews load in the activity's lifecycle scope and the
        // state is updated when they are ready.
        activity.lifecycleScope.launch {
            val themes = withContext(Dispatchers.IO) { getWidgetPreviews() }
            state.value = state.value.copy(
                installedTypes = installed,
                themes = themes,
                isLoading = false,
            )
        }

        Toast.makeText(
            ctx,
            R.string.widget_added,
            Toast.LENGTH_SHORT
        ).show()

        // Configuration opens only when a new widget was stored and its type is not one of the
        // default types, which were refreshed above instead.
        if (defaultWidget != null && !isDefaultWidget) {
            launchWidgetConfiguration(activity, launcher, defaultWidget)
        }
    }
}
