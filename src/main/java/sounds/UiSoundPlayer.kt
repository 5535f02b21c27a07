/*
 * Composables that tie UI sounds to the theme's uiSounds style. SelectionSoundEffect schedules a
 * play or stop sound when enabled flips, and rememberUiSound returns a callback that plays one
 * sound.
 */
package sounds

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import ui.theme.AppTheme
import ui.theme.UiSoundsStyle

@Composable
fun SelectionSoundEffect(enabled: Boolean) {
    val uiSoundsStyle = AppTheme.styles.uiSounds
    if (uiSoundsStyle != UiSoundsStyle.On) return
    // This starts at the first value, so the first composition schedules nothing.
    var wasEnabled by remember {
        mutableStateOf(enabled)
    }
    LaunchedEffect(Unit) {
        SoundPlayer.preloadSounds()
    }

    LaunchedEffect(enabled) {
        if (enabled == wasEnabled) return@LaunchedEffect

        wasEnabled = enabled
        SoundPlayer.scheduleSound(play = enabled)
    }

    // This counts the source if it starts enabled, and later flips adjust the count through
    // scheduleSound. On dispose it removes one only if the source was last enabled, so the count
    // stays balanced.
    DisposableEffect(Unit) {
        if (enabled) {
            SoundPlayer.adjustActiveCount(+1)
        }

        onDispose {
            if (wasEnabled) SoundPlayer.adjustActiveCount(-1)
        }
    }
}

@Composable
fun rememberUiSound(sound: UiSound): () -> Unit {
    val enabled = AppTheme.styles.uiSounds == UiSoundsStyle.On
    LaunchedEffect(enabled) {
        if (enabled) SoundPlayer.preloadSounds()
    }

    // The callback is rebuilt only when enabled or sound changes.
    return remember(enabled, sound) {
        {
            if (enabled) {
                SoundPlayer.play(sound)
            }
        }
    }
}
