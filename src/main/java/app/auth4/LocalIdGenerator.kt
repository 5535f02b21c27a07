package app.auth4

import java.util.concurrent.atomic.AtomicLong

/**
 * Ids for rows made on the device before sync gives them the server's (PendingOperationRecorder's
 * remapCollectionId swaps them): taken from the clock, each larger than the last.
 */
object LocalIdGenerator {
    private val lastId = AtomicLong(0L)

    fun nextId(): Long = lastId.updateAndGet { maxOf(it + 1, System.currentTimeMillis()) }
}
