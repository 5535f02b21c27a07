package components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.oldCheckCheck
import com.velmerel.motivation.R
import voices.VoiceItem

/** A voice of the list on a tablet: the voice cell, ending in a lock while locked, else its check. */
@Composable
fun TabletVoiceCell(
    voice: VoiceItem,
    isPlaying: Boolean,
    isSelected: Boolean,
    isLocked: Boolean,
    onClick: () -> Unit,
    onPlay: () -> Unit,
) {
    VoiceComponents.VoiceCell(
        voice,
        isPlaying,
        {
            if (isLocked) {
                Icon(painterResource(R.drawable.ic_lock), null, Modifier.size(26.dp), AppTheme.colors.textSecondary)
            } else {
                oldCheckCheck(isSelected, Modifier.size(26.dp))
            }
        },
        onClick,
        onPlay,
        isSelected,
    )
}
