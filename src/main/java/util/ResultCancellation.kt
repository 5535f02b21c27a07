package util

import kotlin.coroutines.cancellation.CancellationException

/**
 * A runCatching around a suspend call must not swallow the coroutine's cancellation: it is thrown
 * on; any other failure stays in the result.
 */
fun <T> Result<T>.rethrowCancellation(): Result<T> =
    onFailure { if (it is CancellationException) throw it }
