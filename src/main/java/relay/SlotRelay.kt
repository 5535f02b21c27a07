package relay

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the latest value of each of two slots and, once every slot holds a value,
 * passes both to [send] on each update, together with what triggered the call.
 */
class SlotRelay(private val send: suspend (Any?, Any?, SlotUpdate) -> Unit) {
    private val done = CompletableDeferred<Unit>()
    private val lock = Mutex()
    private val slots = Array(2) { CompletableDeferred<Unit>() }
    private val values = Array<Any?>(2) { Slots.unset() }

    /**
     * index must be 0 or 1; any other value throws from the array access.
     */
    suspend fun submit(index: Int, value: Any?) {
        // Later values for a slot wait until the first complete set has been sent.
        if (slots[index].isCompleted) {
            done.await()
        } else {
            slots[index].complete(Unit)
        }
        lock.withLock {
            // True when some slot was still unset, so the call that fills the last slot reports
            // INITIAL.
            val arrivedFirst = values.any { it === Slots.unset() }
            values[index] = value
            if (values.none { it === Slots.unset() }) {
                send(values[0], values[1], when {
                    arrivedFirst -> SlotUpdate.INITIAL
                    index == 0 -> SlotUpdate.RECEIVER
                    else -> SlotUpdate.OTHER
                })
                // Completing again has no effect, so only the first send releases waiting callers.
                done.complete(Unit)
            }
        }
    }
}
