/*
 * Draws a voice row's trailing status: a lock when tapping the row would open the premium screen,
 * otherwise a check mark that is on only for the selected voice.
 */
package app.voices2

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.view.components.oldCheckCheck
import voices.VoiceItem
import resources.R
import ui.theme.AppTheme

@Composable
internal fun VoiceStatusIcon(
    voice: VoiceItem,
    isPremium: Boolean,
    selectedVoice: String?,
) {
    // This is the same locked rule as the screen's click handler, so the selected voice never
    // shows a lock.
    if (!isPremium && voice.isPremium && voice.name != selectedVoice) {
        Icon(
            painterResource(R.drawable.ic_lock),
            "Lock",
            Modifier.size(26.dp),
            AppTheme.colors.textSecondary,
        )
    } else {
        oldCheckCheck(voice.name == selectedVoice, Modifier.size(26.dp))
    }
}
