package app.onboarding3

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class WidgetPinnedReceiver(
    private val delayActive: MutableState<Boolean>,
    private val pinRequested: MutableState<Boolean>,
    private val onContinue: () -> Unit,
    private val manager: AppWidgetManager,
    private val widgetContext: Context
) : BroadcastReceiver() {
    companion object {
        const val ACTION_WIDGET_PINNED = "com.velmerel.action.WIDGET_PINNED"
    }

    /**
     * Ignores other actions. Refreshes the widgets so the new one has data. delayActive is set
     * before the request is cleared so the pending resume fallback sees it and skips.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_WIDGET_PINNED) return
        updateQuotesWidgets(manager, widgetContext)
        delayActive.value = true
        pinRequested.value = false
        onContinue()
    }
}
