/*
 * Unregisters the pinned-widget receiver on dispose, ignoring the IllegalArgumentException thrown
 * when it is no longer registered.
 */
package app.onboarding3

import androidx.compose.runtime.DisposableEffectResult
import keys.HostActivity

internal class ReceiverDisposable(
    private val activity: HostActivity,
    private val receiver: WidgetPinnedReceiver
) : DisposableEffectResult {
    override fun dispose() {
        try {
            activity.unregisterReceiver(receiver)
        } catch (_: IllegalArgumentException) {
        }
    }
}
