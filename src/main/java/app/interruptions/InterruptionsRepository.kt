package app.interruptions

import app.common.util.logWithTag
import util.rethrowCancellation
import app.interruption.Interruption

/**
 * Repository for interruption content.
 *
 * Synchronization follows a dual-tier strategy:
 * the embedded asset provides instant availability regardless of network state,
 * while a network refresh, when it succeeds, overwrites the cached copy with a fresher snapshot.
 *
 * ### Synchronization Behaviors:
 * - **Resilience**: Network failures are observed via [Result]; asset remains valid.
 * - **Silent Updates**: Successful syncs are logged; consumers observe changes through subsequent
 *   reads rather than through an event stream.
 */
internal class InterruptionsRepository(
    private val assetsDatasource: AssetInterruptionsDatasource,
    private val remoteDatasource: RemoteInterruptionsDatasource,
    private val diskDatasource: DiskInterruptionsDatasource
) {

    /**
     * The disk cache wins. The asset is read only when the cache gives nothing: no file, a failed
     * read, or no mappable entries.
     */
    fun getInterruptions() = diskDatasource
        .loadInterruptions()
        .ifEmpty {
            assetsDatasource.loadInterruptions()
        }

    /**
     * Syncs interruptions from the remote server to disk cache.
     * [Result] resolves to failure on network/API or disk errors.
     */
    suspend fun syncInterruptions(): Result<Unit> {
        return runCatching {
            // Saving runs only after the fetch succeeds, so a failed fetch leaves the previous
            // cache in place.
            val json = remoteDatasource.fetchInterruptions()
            diskDatasource.saveInterruptions(json)
        }.rethrowCancellation().apply {
            onSuccess {
                logWithTag("InterruptionsRepo", "Interruptions synced to disk successfully")
            }.onFailure { error ->
                logWithTag("InterruptionsRepo", "Interruptions sync failed: ${error.message}")
            }
        }
    }

    companion object
}
