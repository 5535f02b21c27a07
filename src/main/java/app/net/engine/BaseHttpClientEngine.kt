/*
 * Base for HTTP engines that builds its coroutine context lazily and lets close act only once.
 * Closing takes the Job from that context and calls S on it when it is an A_2.
 */
package app.net.engine

import Ig.A_2
import Ig.L_2
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job

/**
 * The base class for [HttpClientEngine] implementations.
 */
public abstract class BaseHttpClientEngine(
    private val engineName: String
) : HttpClientEngine {

    public open val dispatcher: L_2 = engineDispatcher()

    @Volatile
    private var closed: Int = 0

    override val coroutineContext: CoroutineContext by lazy {
        ge.o_2.b() + dispatcher + CoroutineName("$engineName-context")
    }

    override fun close() {
        // Atomic 0→1 swap on the volatile closed field, so any later or concurrent call returns
        // here.
        if (!closedUpdater.compareAndSet(this, 0, 1)) return

        val contextJob = coroutineContext[Job] as? A_2 ?: return
        contextJob.S()
    }

    private companion object {
        private val closedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            BaseHttpClientEngine::class.java,
            "closed",
        )
    }
}
