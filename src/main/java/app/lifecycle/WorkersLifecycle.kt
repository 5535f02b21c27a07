/*
 * On the first activity created for an instance, cancels work tagged worker_initial_tasks and
 * enqueues six one-time sync and setup workers under that tag. It then schedules a daily reminders
 * worker near 14:00 local time and asks the wallpaper and screen-saver managers to schedule their
 * work. pendingTags holds only that first activity's simple class name and serves as a run-once
 * flag; nothing here clears it. The companion cancelTaggedWork cancels by tag, or cancels every
 * WorkManager job when given an empty tag.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.common.util.DateUtils
import app.common.util.logWithTag
import com.velmerel.abtest.worker.AbTestIndexSyncWorker
import com.velmerel.backup.BackupSyncWorker
import com.velmerel.interruptions.InterruptionsSyncWorker
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperHelper
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.receivers.RemindersWorker
import com.velmerel.themes.worker.FontWorker
import com.velmerel.view.premium.whitelist.PremiumWhitelistCheckWorker
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class WorkersLifecycle(private val workManager: WorkManager) : AppLifecycleCallbacks {
    companion object {
        /**
         * An empty tag, which is the default, cancels all work in the WorkManager rather than
         * none, so callers targeting one tag must pass it.
         */
        fun cancelTaggedWork(
            workManager: WorkManager = WorkManager.getInstance(ServiceLocator.context),
            tag: String = "",
        ) {
            if (tag.isNotEmpty()) {
                workManager.cancelAllWorkByTag(tag)
            } else {
                workManager.cancelAllWork()
            }
        }
    }

    private val pendingTags = mutableListOf<String>()

    private fun scheduleReminders(workManager: WorkManager) {
        // withHour(14) keeps the current minutes and seconds. At 09:05:30 the target is 14:05:30
        // today, a 5-hour delay; at 15:20:10 it is 14:20:10, which is already past, so it moves to
        // tomorrow, a 23-hour delay.
        val now = LocalDateTime.now()
        val targetTime =
            LocalDateTime
                .now()
                .withHour(14)
                .let { ldt ->
                    if (ldt.isBefore(now)) ldt.plusDays(1) else ldt
                }
        val nowMs: Long = DateUtils.toEpochMillis(now)
        val targetMs: Long = DateUtils.toEpochMillis(targetTime)

        // The absolute difference keeps the initial delay non-negative whichever timestamp is
        // later.
        val diff = maxOf(nowMs, targetMs) - minOf(nowMs, targetMs)

        val updateRequest =
            PeriodicWorkRequest
                .Builder(
                    RemindersWorker::class.java,
                    1,
                    TimeUnit.DAYS,
                ).setInitialDelay(
                    diff,
                    TimeUnit.MILLISECONDS,
                ).build()
        // The unique name with CANCEL_AND_REENQUEUE replaces any existing schedule, so each
        // first-activity creation recomputes the initial delay instead of stacking duplicate daily
        // workers.
        workManager
            .enqueueUniquePeriodicWork(
                "worker_reminders_schedule",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                updateRequest,
            )
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        if (pendingTags.isEmpty()) {
            // The marker is added before any work is scheduled, so the block runs once per
            // instance.
            pendingTags += activity.javaClass.simpleName
            logWithTag("WorkersLifecycle", "Clear all jobs from tag worker_initial_tasks")
            // Cancelling first keeps initial tasks left over from an earlier run from executing
            // alongside the new batch.
            cancelTaggedWork(workManager, "worker_initial_tasks")
            val tasks =
                buildList<OneTimeWorkRequest.Builder> {
                    add(
                        OneTimeWorkRequest
                            .Builder(ContentMigrationWorker::class.java),
                    )
                    add(
                        OneTimeWorkRequest
                            .Builder(
                                AbTestIndexSyncWorker::class.java,
                            ),
                    )
                    add(
                        OneTimeWorkRequest
                            .Builder(
                                BackupSyncWorker::class.java,
                            ),
                    )
                    add(
                        OneTimeWorkRequest
                            .Builder(
                                FontWorker::class.java,
                            ),
                    )
                    add(
                        OneTimeWorkRequest
                            .Builder(
                                PremiumWhitelistCheckWorker::class.java,
                            ),
                    )
                    add(
                        OneTimeWorkRequest
                            .Builder(
                                InterruptionsSyncWorker::class.java,
                            ),
                    )
                }
            logWithTag("WorkManager", "enqueue initial jobs")
            // The tag is set on the builders before build(), so the built requests carry it and
            // the next cancel can find them. The list is enqueued unchained, so the workers have
            // no order among themselves.
            tasks.forEach { it.addTag("worker_initial_tasks") }
            workManager.enqueue(tasks.map { it.build() })
            logWithTag("WorkersLifecycle", "Enqueue periodic jobs")
            scheduleReminders(workManager)
            WallpaperHelper.rescheduleWallpaper()
            ScreenSaverManager.scheduleIfNeeded()
        }
    }
}
