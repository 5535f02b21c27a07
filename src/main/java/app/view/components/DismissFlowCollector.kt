/*
 * Acts as a suspend callback: when the scope yields a change and the dismiss flag is set, it
 * clears the flag, calls a() on the change and dismisses.
 */
package app.view.components

import B.B_2
import E0.b_2
import Z.r0_2

internal class DismissFlowCollector(
    private val onDismiss: () -> Unit,
    private val dismissState: r0_2<Boolean>,
) : suspend (b_2) -> Unit {
    override suspend fun invoke(scope: b_2) {
        val change = B_2.l(scope)
        if (change != null && isFlagSet(dismissState)) {
            // The flag is cleared before onDismiss runs, so a later change finds it unset.
            setFlagState(dismissState, false)
            change.a()
            onDismiss()
        }
    }
}
