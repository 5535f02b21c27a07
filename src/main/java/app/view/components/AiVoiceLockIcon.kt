/*
 * Shows the trailing icon for one voice row. It shows a lock when the user lacks premium, the
 * voice is not free and it is not the selected one. Otherwise it shows oldCheckCheck, checked only
 * for the selected voice. Selection comes from shared MutableState, so a change recomposes the
 * icon.
 */
package app.view.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.content.Voice
import app.resources.AppDrawables
import app.theme.AppTheme
import com.velmerel.managers.SettingsManager

class AiVoiceLockIcon(
    private val item: Voice,
    private val selectedVoiceId: MutableState<String>,
) {
    @Composable
    fun render() {
        val isPremium = SettingsManager.isPremium()
        // Example: a non-premium user sees a lock on a paid, unselected voice, but the same voice
        // shows the check once selected.
        val showLock = !isPremium && !item.free && item.id != selectedVoiceId.value
        if (showLock) {
            Icon(
                painter = painterResource(id = AppDrawables.Lock),
                contentDescription = "Lock",
                modifier = Modifier.size(26.dp),
                tint = AppTheme.colorScheme.primary,
            )
        } else {
            oldCheckCheck(
                checked = item.id == selectedVoiceId.value,
                modifier = Modifier.size(26.dp)
            )
        }
    }
}
