package com.velmerel.supabase.worker

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the worker's sync step, then the full download if none was done.
internal fun SyncPendingOperationsWorker.syncPendingOperationsTask(): suspend CoroutineScope.() -> Unit = {
    syncPendingOperations()
    downloadAll()
}
