package app.onboarding3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class WidgetPinnedReceiver(
    private val onPinned: () -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any intent whose action is not the pin confirmation is ignored.
        if (intent.action == ACTION_WIDGET_PINNED) {
            onPinned()
        }
    }
}
