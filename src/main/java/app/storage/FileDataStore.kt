/*
 * Serialises suspend edits with one coroutine Mutex and delegates the two Int queries to a
 * ThemeAction built with 0.
 */
package app.storage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FileDataStore(private val filePath: String) : AdLoadManager {

    private val mutex = Mutex()
    private val cache = ThemeAction(0)

    override suspend fun isCacheFresh(): Int = cache.current()

    override suspend fun needsRefresh(): Int = cache.next()

    /**
     * Kotlin's Mutex is not reentrant, so calling editFile from its own callback suspends forever;
     * while an edit holds the lock, transactLocked passes false to its block.
     */
    override suspend fun editFile(callback: suspend () -> Any): Any =
        mutex.withLock { callback.invoke() }

    override val dataFlow: Flow<Unit> = flow { }

    // Runs the block whether or not the lock could be taken; unlocks only if it was.
    override suspend fun transactLocked(block: suspend (Boolean) -> Any): Any {
        val acquired = mutex.tryLock()
        return try { block(acquired) } finally { if (acquired) mutex.unlock() }
    }
}
