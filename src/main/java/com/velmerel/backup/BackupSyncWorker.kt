/*
 * Runs as a WorkManager coroutine job that makes an automatic backup only when every precondition
 * holds. The checks run in order: login, the auto-backup setting, the seven-day interval, and
 * finally the backup itself. The first check that fails logs its reason and returns failure, so
 * later checks never run. Backup state is read from and triggered through BackupManager.
 */
package com.velmerel.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.auth2.AuthRepository
import app.common.util.DateUtils
import app.common.util.logWithTag
import java.util.Date

class BackupSyncWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        return when {
            !AuthRepository.isLoggedIn() -> {
                logWithTag("BackupSyncWorker", "Cannot perform backup, user not logged in")
                Result.failure()
            }

            !BackupManager.isAutoBackupEnabled -> {
                logWithTag("BackupSyncWorker", "Cannot perform backup, autoBackup is disabled")
                Result.failure()
            }

            // Checked before backupNow, so no backup is attempted while the interval has not
            // passed.
            !isBackupDue(BackupManager.lastBackupDate) -> {
                logWithTag("BackupSyncWorker", "Cannot perform backup, days since last backup not reached")
                Result.failure()
            }

            // Any result other than Success counts as failure.
            BackupManager.backupNow() !is BackupManager.BackupResult.Success -> {
                logWithTag("BackupSyncWorker", "Cannot perform backup, error while performing it")
                Result.failure()
            }

            else -> {
                logWithTag("BackupSyncWorker", "AutoBackup Success")
                Result.success()
            }
        }
    }

    // A backup is due when none was made yet or the last one is at least 7 days old
    private fun isBackupDue(lastBackupDate: Date?): Boolean {
        val today = Date()

        // Logs null when there is no previous backup, since daysBetween runs only for a non-null
        // date.
        logWithTag(
            "BackupSyncWorker",
            "Days since last backup -> ${
                lastBackupDate?.let {
                    DateUtils.daysBetween(
                        it,
                        today
                    )
                }
            }"
        )

        if (lastBackupDate == null) {
            return true
        }

        // For example, 7 days gives true and 6 gives false.
        return DateUtils.daysBetween(
            lastBackupDate,
            today
        ) >= 7
    }

}
