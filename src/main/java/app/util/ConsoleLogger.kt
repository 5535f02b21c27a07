/*
 * Sends crash-reporter calls to Logcat: throwables as errors and keys as debug lines.
 */
package app.util

import android.util.Log
import app.common.util.CrashReporter

/** Writes what the reporters receive to Logcat. */
class ConsoleLogger : CrashReporter {
    override fun log(throwable: Throwable?, map: Map<Any?, Any?>?) {
        Log.e("ConsoleLogger", map.toString(), throwable)
    }

    override fun setKey(key: String?, value: Any?) {
        // A null value is written as the text null.
        Log.d(key, value.toString())
    }
}
