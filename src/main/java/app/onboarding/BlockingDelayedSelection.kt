package app.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.delay

// Accepts one selection at a time: further selections are ignored until the pending one has been delivered.
class BlockingDelayedSelection(
    initialValue: Any?,
    private val delayMillis: Long
) {

    private val selectedState = mutableStateOf<Any?>(
        value = initialValue
    )

    val value: Any? by selectedState

    private var isFirstRun: Boolean = true

    private fun storeValue(value: Any?) {
        selectedState.value = value
    }

    /** Stores [value] and returns once the delay has passed (at once while another selection is pending). */
    suspend fun select(value: Any?) = selectAfterDelay(value) {}

    suspend fun selectAfterDelay(
        value: Any?,
        onSelected: (Any?) -> Unit
    ) {
        // A call made while another is pending returns at once, storing nothing and never calling
        // onSelected.
        if (!isFirstRun) {
            return
        }
        isFirstRun = false
        try {
            storeValue(value = value)
            delay(delayMillis)
            onSelected(value)
        } finally {
            // Reset in finally, so a cancelled delay or a throwing callback does not block every
            // later selection.
            isFirstRun = true
        }
    }
}
