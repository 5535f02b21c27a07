/*
 * Holds the process-wide list of crash reporters that the logging helpers fan out to, plus an
 * enabled flag.
 */
package app.common.util

object LoggerRegistry {
    var loggers = mutableListOf<CrashReporter>()
        private set

    fun addLoggers(vararg appLogger: CrashReporter) {
        loggers.addAll(appLogger)
    }

    @JvmName("loggerList")
    fun getLoggers(): List<CrashReporter> = loggers

    private var enabled = true
    fun setEnabled(value: Boolean) { enabled = value }
    fun isEnabled(): Boolean = enabled
}
