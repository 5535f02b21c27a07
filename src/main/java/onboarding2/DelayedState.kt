package onboarding2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/** Thin box over [androidx.compose.runtime.MutableState] for delayed commit callbacks. */
class DelayedState<T>(initial: T, private val delayMs: Long) {
    var value by mutableStateOf(initial)
        private set
    private var isReady = true

    // Calls made while a previous one is still pending are ignored.
    suspend fun <V : T> setAndNotify(newValue: V, callback: (V) -> Unit) {
        // A call made during a pending delay returns at once, without updating value or calling
        // back.
        if (!isReady) return
        isReady = false
        try {
            this.value = newValue
            delay(delayMs)
            callback(newValue)
        } finally {
            isReady = true
        }
    }
}
