/*
 * Hides the given sheet, suspending until hide returns, and only then runs the action.
 */
package app.view.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class DelayedAction(
    private val delayable: SheetState,
    private val action: () -> Unit,
) {
    suspend operator fun invoke() {
        delayable.hide()
        action()
    }
}
