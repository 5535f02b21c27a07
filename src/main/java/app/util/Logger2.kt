package app.util

import android.util.Log
import app.common.util.LoggerRegistry

/**
 * Debug lines go to Logcat while the registry is enabled; log lines and errors go to every
 * registered reporter.
 */
object Logger2 {
    fun debug(tag: String, message: String) {
        if (LoggerRegistry.isEnabled()) Log.d(tag, message)
    }

    fun log(tag: String, message: String) {
        LoggerRegistry.getLoggers().forEach { it.setKey(tag, message) }
    }

    fun error(throwable: Throwable) {
        LoggerRegistry.getLoggers().forEach { it.log(throwable, emptyMap<Any?, Any?>()) }
    }

    /** A failed result is reported as an error; a successful one is left alone. */
    fun <T> logFailure(result: Result<T>): Result<T> {
        result.exceptionOrNull()?.let(::error)
        return result
    }
}
