/*
 * Lets a coroutine suspend on a Play services Task and receive its result, exception or
 * cancellation.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> Task<T>.await(): T = awaitImpl(this, null)

private suspend fun <T> awaitImpl(task: Task<T>, source: CancellationTokenSource?): T =
    if (!task.isComplete) {
        suspendCancellableCoroutine { cont ->
            task.addOnCompleteListener(DirectExecutor) { task ->
                val th = task.exception
                if (th == null) {
                    if (task.isCanceled) {
                        // A cancelled task with no exception cancels the coroutine, so the caller
                        // sees a CancellationException.
                        cont.cancel()
                    } else {
                        cont.resume(task.result)
                    }
                } else {
                    cont.resumeWithException(th)
                }
            }
            // await passes null here, so cancelling the coroutine does not cancel the underlying
            // task.
            if (source != null) {
                cont.invokeOnCancellation { source.cancel() }
            }
        }
    } else {
        val exception = task.exception
        if (exception != null) {
            throw exception
        } else if (task.isCanceled) {
            throw CancellationException("Task $task was cancelled normally.")
        } else task.result
    }
