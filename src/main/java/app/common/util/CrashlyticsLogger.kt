/*
 * Reports to Firebase Crashlytics. Each param becomes a "name=value" log line, then an exception,
 * if given, is recorded as non-fatal.
 */
package app.common.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : CrashReporter {
    override fun log(
        e: Throwable?,
        params: Map<*, *>,
    ) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        for ((name, value) in params) {
            // A null value is written as "null".
            val logStr = "$name=${value?.toString()}"

            crashlytics.log(logStr)
        }

        if (e != null) {
            // also log exception details if present
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun setKey(tag: String, value: Any?) {
        // A null value is stored as the string "null".
        FirebaseCrashlytics.getInstance().setCustomKey(tag, value.toString())
    }
}
