/*
 * Completion callback that cancels the job with the cause's message, ignoring a null cause.
 */
package app.net.engine

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

class CancelJobOnThrowable(
    private val job: Job
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) return
        job.cancel(CancellationException(cause.message))
    }
}
