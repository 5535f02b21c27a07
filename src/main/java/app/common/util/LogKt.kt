/*
 * Fans log calls out to every reporter in LoggerRegistry: tagged values go to setKey and
 * throwables go to log.
 */
package app.common.util

import kotlin.time.TimedValue

val currentThreadName: String get() = Thread.currentThread().name

fun logWithTag(
    tag: String,
    value: Any?
) {
    LoggerRegistry.getLoggers().forEach {
        it.setKey(tag, value)
    }
}

fun Throwable?.recordException(
    params: Map<String, Any?> = emptyMap(),
) {
    LoggerRegistry.getLoggers().forEach {
        it.log(this, params)
    }
}

fun <T> TimedValue<T>.timeBlock(tag: String, name: String): T {
    // Duration is truncated, so 1.9 ms logs as 1ms.
    logWithTag(tag, "$name took ${duration.inWholeMilliseconds}ms")

    return value
}

fun <T> Result<T>.logFailure(): Result<T> {
    // Success records nothing, and the same result is returned for chaining.
    exceptionOrNull()?.recordException()

    return this
}
