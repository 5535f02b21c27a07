package account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** Each value of [flow] as a success, and its error, if it fails, as one last failure. */
fun <T> asResultFlow(flow: Flow<T>): Flow<Result<T>> =
    flow.map { Result.success(it) }.catch { emit(Result.failure(it)) }
