/*
 * Wraps a no-argument callback as a PointerInputEventHandler; the lambda passed to k receives an
 * f_2 offset, which runCallback discards before invoking the callback.
 */
package app.advent.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import b0.k
import t1.f_2

private class PointerTapHandler(
    private val callback: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        k({ tapOffset ->
            runCallback(callback, tapOffset)
        })
    }

    private fun runCallback(
        callback: () -> Unit,
        offset: f_2
    ) {
        callback()
    }

}
