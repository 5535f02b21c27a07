/*
 * Runs the action once in the caller's coroutine and discards its result.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.runInvoke(action: () -> Any?) {
    action()
}
