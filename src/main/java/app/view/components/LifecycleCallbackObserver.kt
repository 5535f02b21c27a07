/*
 * Each of the four overridden callbacks compares the target with its own state. So one instance
 * reacts to only one kind of event, and a target of INITIALIZED never fires because no callback
 * checks it. Pause and stop are not overridden.
 */
package app.view.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

// Runs the callback whenever the lifecycle reaches the target state.
class LifecycleCallbackObserver internal constructor(
    private val targetState: Lifecycle.State,
    private val onStateReached: () -> Unit
) : DefaultLifecycleObserver {
    /**
     * super is called before the check, and the callback runs on every start, so a STARTED target
     * fires again after each stop-then-start cycle.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (targetState == Lifecycle.State.STARTED) {
            onStateReached.invoke()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (targetState == Lifecycle.State.RESUMED) {
            onStateReached.invoke()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (targetState == Lifecycle.State.CREATED) {
            onStateReached.invoke()
        }
    }

    /**
     * Only a DESTROYED target reaches the callback here.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (targetState == Lifecycle.State.DESTROYED) {
            onStateReached.invoke()
        }
    }
}
