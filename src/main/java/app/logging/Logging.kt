package app.logging

import android.util.Log

/**
 * Writes a debug line under the tag. The message is built only when the tag logs at debug level.
 */
fun logDebug(tag: String, message: () -> Any?) {
    if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message().toString())
}
