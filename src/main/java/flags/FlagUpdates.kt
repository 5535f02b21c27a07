package flags

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Tells readers of the remote feature flags that the flags may have changed. It holds a count
 * that goes up each time fetched remote config is activated, so a collector gets the current count
 * at once and then one value per activation.
 */
object FlagUpdates {
    private val count = MutableStateFlow(0)
    val updates: StateFlow<Int> = count

    fun notifyUpdated() {
        count.update { it + 1 }
    }
}
