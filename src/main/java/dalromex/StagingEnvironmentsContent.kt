/*
 * Draws one switch per StagingFlag entry. A tap flips that flag, fetches the flag's remote
 * parameters in a coroutine, and writes the old value back if the fetch fails. The shared
 * debugFlag state stays true for the whole fetch, which makes the toolkit screen show its loading
 * dialog.
 */
package dalromex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.view.components.switchRow
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StagingEnvironmentsContent(
    private val scope: CoroutineScope,
    private val debugFlag: MutableState<Boolean>,
) {
    @Composable
    fun render(cardScope: ColumnScope) {
        StagingFlag.entries.forEach { flag ->
            switchRow(
                title = flag.getLabel(),
                checked = EnvironmentFlags.isEnabled(flag),
                modifier = Modifier
                    .heightIn(min = 52.dp)
                    .padding(horizontal = 16.dp),
            ) {
                // The target value is the inverse of the flag's state at the moment of the tap,
                // read again from EnvironmentFlags rather than taken from the switch.
                toggleAndDownload(
                    flag = flag,
                    newValue = !EnvironmentFlags.isEnabled(flag),
                    scope = scope,
                    debugFlag = debugFlag,
                )
            }
        }
    }

    private fun toggleAndDownload(
        flag: StagingFlag,
        newValue: Boolean,
        scope: CoroutineScope,
        debugFlag: MutableState<Boolean>,
    ) {
        scope.launch {
            setDebugFlag(debugFlag, true)
            // The flag is written before the fetch. On failure it is written back to !newValue,
            // the value it had before the tap.
            EnvironmentFlags.setEnabled(flag, newValue)
            val result = EnvironmentFlags.fetchRemoteParameters(flag)
            if (result.isFailure) {
                EnvironmentFlags.setEnabled(flag, !newValue)
                ToastManager.showMessage("Download failed — switch reverted")
            }
            // Cleared after both success and failure, which hides the loading dialog again.
            setDebugFlag(debugFlag, false)
        }
    }
}
