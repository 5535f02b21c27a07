/*
 * Nullable-to-Result helpers: wrapNotNull fails with NullPointerException, failureIfNull fails
 * with a plain Exception, and wrapNullable drops the value but keeps a failure.
 */
package app.common.util

fun <T> Result<T>.wrapNullable(): Result<Unit> = map { }

fun <T> T?.wrapNotNull(): Result<T> =
    if (this != null) Result.success(this) else Result.failure(NullPointerException())

fun allNotNull(vararg values: Any?): Boolean = values.all { it != null }

fun <T> T?.failureIfNull(): Result<T> =
    if (this != null) Result.success(this) else Result.failure(Exception())

/**
 * Unsynchronized lazy, for use from one thread.
 */
fun <T> lazyNone(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

fun <T> T?.orDefault(default: T): T = this ?: default
