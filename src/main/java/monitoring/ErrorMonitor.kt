package monitoring

import android.content.Context
import app.common.util.CrashlyticsLogger
import app.common.util.LoggerRegistry

/** Crash reporting: from start on, failures and keys given to the logger registry reach Crashlytics. */
object ErrorMonitor {
    fun start(context: Context) {
        LoggerRegistry.addLoggers(CrashlyticsLogger())
    }
}
