package app.view.components

import Z.L_2
import androidx.lifecycle.LifecycleOwner

/**
 * Binds one observer to one owner; dispose acts on that pair only.
 */
class LifecycleObserverHandle(
    private val owner: LifecycleOwner,
    private val observer: LifecycleCallbackObserver,
) : L_2 {
    override fun dispose() {
        owner.lifecycle.d(observer)
    }
}
