/*
 * Context element wrapping a call context, found with context[CoroutineCallContextElement] through
 * the companion Key.
 */
package app.net.engine

import kotlin.coroutines.CoroutineContext

public class CoroutineCallContextElement(
    public val callContext: CoroutineContext
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Key

    public companion object Key : CoroutineContext.Key<CoroutineCallContextElement>
}
