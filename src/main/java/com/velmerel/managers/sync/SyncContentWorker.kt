/*
 * Runs one sync pass in the background: fetch content, send events, fetch the next batch, then
 * finish. Any failure at any step logs the error and ends the work as failed, not as a retry.
 */
package com.velmerel.managers.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import content.ContentSource
import remote.SyncRemote
import app.logging.AppLogger

class SyncContentWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // mapCatching turns a thrown error into a failure, so later steps and finish() run only if
        // every earlier step succeeded.
        return ContentSource.fetchContent()
            .mapCatching { SyncRemote.sendEvents().getOrThrow() }
            .mapCatching { ContentSource.fetchNext().getOrThrow() }
            .onSuccess { ContentSource.finish() }
            .map { Result.success() }
            .getOrElse {
                AppLogger.error(it)
                Result.failure()
            }
    }
}
