package jg

import android.util.Log

/** The older views screens' log lines. */
object AppLogger {
    fun logError(error: Throwable) {
        Log.e("AppLogger", error.message, error)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }
}
