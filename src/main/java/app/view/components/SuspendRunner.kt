/*
 * Suspend function object that ignores its scope argument and runs block.
 */
package app.view.components

import Ig.P_2

internal class SuspendRunner(
    private val block: suspend () -> Unit,
) : suspend (P_2) -> Unit {
    override suspend fun invoke(scope: P_2) {
        block()
    }
}
