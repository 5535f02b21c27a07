/*
 * Background WorkManager job that resets the launch count in RemindersManager and then reschedules
 * every reminder, reporting success unless one of those calls throws.
 */
package com.velmerel.receivers

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.managers.RemindersManager

class RemindersWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    override fun doWork(): Result {
        Log.v("WORKER", "DO WORK")
        RemindersManager.resetLaunchCount()
        RemindersManager.scheduleAllReminders(applicationContext)
        return Result.success()
    }
}
