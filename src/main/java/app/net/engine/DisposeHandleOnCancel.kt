/*
 * Callback that disposes the handle on every call, whatever the cause, including null.
 */
package app.net.engine

import kotlinx.coroutines.DisposableHandle

class DisposeHandleOnCancel(
    private val handle: DisposableHandle
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        handle.dispose()
    }
}
