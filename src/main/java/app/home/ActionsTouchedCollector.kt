/*
 * Tracks every emitted touch before forwarding it, so the analytics event is logged even if
 * onTouched throws.
 */
package app.home

import app.actions.ActionTouch
import com.velmerel.managers.Analytics
import kotlinx.coroutines.flow.FlowCollector

/////////////////////////////////////////////////////////////////////////////
// Collector for action touches: tracks "Actions Touched" and forwards the
// touch's values to onTouched.
/////////////////////////////////////////////////////////////////////////////
class ActionsTouchedCollector(
    private val onTouched: (Any?, Any?, Any?) -> Unit,
) : FlowCollector<ActionTouch> {
    override suspend fun emit(value: ActionTouch) {
        Analytics.trackEvent("Actions Touched")
        // The third argument is always null; only action and index come from the touch.
        onTouched(value.action, value.index, null)
    }
}
