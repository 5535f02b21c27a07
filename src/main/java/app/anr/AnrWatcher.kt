/*
 * Polls every 500 ms for this app being in the not-responding state and saves a report holding the
 * main thread's stack trace. start schedules runCheck on a single-thread executor. runCheck gets
 * the ActivityManager and passes it to reportAnrs, which saves reports and remembers the last
 * stack it saved.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.FacebookSdk
import app.crash.CrashShield
import instrument.AnrUtils
import instrument.Report
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AnrWatcher {
    private val myUid = Process.myUid()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Stack trace of the last saved report, so a hang that still shows the same stack on later
     * polls is saved only once.
     */
    private var lastReport = ""

    private fun runCheck() {
        if (CrashShield.isReported(AnrWatcher::class.java)) return
        // Exceptions are swallowed and only other Throwables reach CrashShield. Because nothing
        // escapes, the fixed-delay schedule keeps going, since a task that throws would cancel its
        // later runs.
        try {
            val activityManager = FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportAnrs(activityManager)
        } catch (e: Exception) {
            // Swallow
        } catch (t: Throwable) {
            CrashShield.report(t, AnrWatcher::class.java)
        }
    }

    private val checkRunnable = Runnable { runCheck() }

    @JvmStatic
    fun reportAnrs(manager: ActivityManager?) {
        if (CrashShield.isReported(AnrWatcher::class.java)) return
        try {
            if (manager != null) {
                val processesInErrorState = manager.processesInErrorState
                if (processesInErrorState != null) {
                    for (errorReport in processesInErrorState) {
                        // Only NOT_RESPONDING entries for this process's uid count, and a null
                        // list means no process is in an error state.
                        if (errorReport.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && errorReport.uid == myUid) {
                            val mainThread = Looper.getMainLooper().thread
                            val anrReport = AnrUtils.getStackTrace(mainThread)
                            if (anrReport != lastReport && AnrUtils.isReportable(mainThread)) {
                                lastReport = anrReport
                                Report.Factory.fromAnr(errorReport.shortMsg, anrReport).save()
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            CrashShield.report(t, AnrWatcher::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (CrashShield.isReported(AnrWatcher::class.java)) return
        try {
            // There is no initial delay, then 500 ms pass between the end of one check and the
            // start of the next. With a single thread, checks never overlap.
            executor.scheduleWithFixedDelay(
                checkRunnable, 0, 500, TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            CrashShield.report(t, AnrWatcher::class.java)
        }
    }
}
