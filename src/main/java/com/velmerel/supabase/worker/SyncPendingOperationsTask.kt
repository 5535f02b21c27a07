package com.velmerel.supabase.worker

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the worker's sync step.
internal fun SyncPendingOperationsWorker.syncPendingOperationsTask(): suspend CoroutineScope.() -> Unit = {
    syncPendingOperations()
}
