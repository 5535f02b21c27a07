/*
 * Picks the row layout for one voice by device type. Tablets get a cell that takes the locked flag
 * directly, and phones get a cell whose trailing slot is VoiceStatusIcon. The playing and selected
 * flags come from comparing the voice's name with the screen's state.
 */
package app.voices2

import androidx.compose.runtime.Composable
import components.VoiceComponents
import components.TabletVoiceCell
import voices.VoiceItem
import ui.theme.AppTheme
import ui.theme.DeviceTypes

@Composable
internal fun VoiceItemContent(
    voice: VoiceItem,
    playingVoice: String?,
    selectedVoice: String?,
    isPremium: Boolean,
    onClick: () -> Unit,
    onPlay: () -> Unit,
) {
    if (DeviceTypes.isTablet(AppTheme.styles)) {
        TabletVoiceCell(
            voice,
            voice.name == playingVoice,
            voice.name == selectedVoice,
            !isPremium && voice.isPremium && voice.name != selectedVoice,
            onClick,
            onPlay,
        )
    } else {
        VoiceComponents.VoiceCell(
            voice,
            voice.name == playingVoice,
            { VoiceStatusIcon(voice, isPremium, selectedVoice) },
            onClick,
            onPlay,
        )
    }
}
