/*
 * Shares one running computation among concurrent callers, who all get the same active Deferred. A
 * call made after completion, failure or cancellation starts block again in scope.
 */
package app.inappupdate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class LazyDeferred<T>(
    private val scope: CoroutineScope,
    private val block: suspend () -> T
) {
    /**
     * Volatile, and writes happen under the lock, so every caller sees the latest Deferred.
     */
    @Volatile
    private var deferred: Deferred<T>? = null

    /**
     * Rethrows block's failure to every awaiter of that run.
     */
    suspend fun await(): T = getOrStartDeferred().await()

    // Reuses the running deferred; starts a new one once the previous one is no longer active.
    @Synchronized
    fun getOrStartDeferred(): Deferred<T> {
        val active = deferred?.takeIf { it.isActive }
        if (active == null) {
            val newDeferred = scope.async {
                block()
            }
            deferred = newDeferred
            return newDeferred
        } else {
            return active
        }
    }

}
