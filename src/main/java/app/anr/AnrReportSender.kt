/*
 * Uploads saved ANR reports and starts the watcher that records new ones. start runs its body
 * once, may send stored reports and then starts AnrWatcher, and the upload callback clears reports
 * after a successful response. Every method returns early once CrashShield.isReported holds for
 * this class and passes any throwable to CrashShield.report.
 */
package app.anr

import adsupport.QuoteAdManager
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import app.crash.CrashShield
import instrument.AnrUtils
import instrument.Report
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean

object AnrReportSender {
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (CrashShield.isReported(AnrReportSender::class.java)) return
        try {
            // getAndSet together with @Synchronized makes every later call return here, so this
            // path schedules the watcher only once.
            if (started.getAndSet(true)) return
            // Stored reports are sent only when FacebookSdk.p() is true, but AnrWatcher starts
            // either way.
            if (FacebookSdk.p()) {
                sendReports()
            }
            AnrWatcher.start()
        } catch (t: Throwable) {
            CrashShield.report(t, AnrReportSender::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (CrashShield.isReported(AnrReportSender::class.java)) return
        try {
            if (QuoteAdManager.isRestricted()) {
                return
            }
            val anrFiles = AnrUtils.listReportFiles()
            val reports: List<Report> = anrFiles.map { Report.Factory.load(it) }
            val sortedReports = reports.filter {
                it.isValid()
            }.sortedWith(
                this::compareReports
            )
            val reportsArray = JSONArray()
            // At most five sorted reports are uploaded. With eight valid reports, indices 0 to 4
            // are sent; with two, both are sent.
            for (i in 0 until kotlin.math.min(sortedReports.size, 5)) {
                reportsArray.put(sortedReports[i])
            }
            AnrUtils.sendReports(
                "anr_reports",
                reportsArray
            ) { response ->
                handleUploadResponse(sortedReports, response)
            }
        } catch (t: Throwable) {
            CrashShield.report(t, AnrReportSender::class.java)
        }
    }

    private fun compareReports(
        o1: Report,
        o2: Report
    ): Int {
        if (CrashShield.isReported(AnrReportSender::class.java)) return 0
        try {
            return o1.compareTo(o2)
        } catch (t: Throwable) {
            CrashShield.report(t, AnrReportSender::class.java)
            // A failing comparison treats the two reports as equal.
            return 0
        }
    }

    private fun handleUploadResponse(reports: List<Report>, response: GraphResponse) {
        if (CrashShield.isReported(AnrReportSender::class.java)) return
        try {
            try {
                // Reports are cleared only when b() is null and the body has success set to true.
                // A missing success key throws JSONException, which returns silently and keeps the
                // files.
                if (response.b() == null) {
                    val jsonObject = response.jsonObject
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        for (report in reports) {
                            report.clear()
                        }
                    }
                }
            } catch (e: JSONException) {
                // Swallow
                return
            }
        } catch (t: Throwable) {
            CrashShield.report(t, AnrReportSender::class.java)
        }
    }
}
