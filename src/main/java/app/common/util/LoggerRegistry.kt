package app.common.util

object LoggerRegistry {
    private var loggers = mutableListOf<CrashReporter>()

    /**
     * Duplicates are kept, so a reporter added twice receives every call twice.
     */
    fun addLoggers(vararg appLogger: CrashReporter) {
        loggers.addAll(appLogger)
    }

    fun getLoggers(): List<CrashReporter> = loggers

    private var enabled = true
    fun setEnabled(value: Boolean) { enabled = value }
    fun isEnabled(): Boolean = enabled
}
