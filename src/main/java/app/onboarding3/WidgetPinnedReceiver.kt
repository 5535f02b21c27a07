package app.onboarding3

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class WidgetPinnedReceiver(
    private val onPinned: () -> Unit
) : BroadcastReceiver() {

    /**
     * Refreshes the widgets so the new one has data. delayActive is set before the request is
     * cleared so the pending resume fallback sees it and skips.
     */
    constructor(
        delayActive: MutableState<Boolean>,
        pinRequested: MutableState<Boolean>,
        onContinue: () -> Unit,
        manager: AppWidgetManager,
        widgetContext: Context
    ) : this({
        updateWidgets(manager, widgetContext)
        delayActive.value = true
        pinRequested.value = false
        onContinue()
    })

    companion object {
        const val ACTION_WIDGET_PINNED = "com.velmerel.action.WIDGET_PINNED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any intent whose action is not the pin confirmation is ignored.
        if (intent.action == ACTION_WIDGET_PINNED) {
            onPinned()
        }
    }
}
