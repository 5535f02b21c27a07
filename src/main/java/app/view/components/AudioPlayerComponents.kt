/*
 * Plays a looping mp3 from a theme's folder in app storage while the screen is resumed.
 * showAudioPlayer finds the first .mp3 file in the theme's details directory. Once a URI exists
 * and playing is requested, renderAudio opens a resume effect that builds a new ExoPlayer on each
 * resume. The returned AudioPlayerDisposable stops and releases that player on pause or disposal.
 */
package app.view.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemePaths
import java.io.File

@Composable
private fun renderAudio(
    audioUri: Uri?,
    shouldPlay: Boolean
) {
    // Returning before the effect means no player exists until the lookup yields a URI; if
    // shouldPlay later turns false, the effect leaves composition and its disposal releases the
    // player.
    if (audioUri == null || !shouldPlay) return
    val context = LocalContext.current
    
    // Keyed on the URI, so a different file disposes the old player and builds a new one.
    LifecycleResumeEffect(audioUri) {
        createPlayer(context, audioUri, this)
    }
}

private fun createPlayer(context: Context, audioUri: Uri?, scope: LifecycleResumePauseEffectScope): LifecyclePauseOrDisposeEffectResult {
    val player = ExoPlayer.Builder(context).build().apply {
        audioUri?.let {
            setMediaItem(MediaItem.Builder().setUri(it).build())
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
            // The stored volume is divided by 100 to fit ExoPlayer's 0 to 1 range; for example, 40
            // becomes 0.4.
            volume = SettingsManager.getThemeSoundVolume() / 100f
            prepare()
        }
    }

    return AudioPlayerDisposable(scope, player)
}

@Composable
fun showAudioPlayer(themeId: String, shouldPlay: Boolean = true) {
    val context = LocalContext.current
    var shouldPlayState by remember { mutableStateOf(shouldPlay) }
    
    // Starts at null and reruns when themeId changes; listFiles returns null for a missing
    // directory, which leaves the URI null so nothing plays.
    val audioUri by produceState<Uri?>(null, themeId) {
        val dir = File(context.filesDir, ThemePaths.getDetailsPath(themeId))
        value = dir.listFiles()
            ?.firstOrNull { it.extension == "mp3" }
            ?.let(Uri::fromFile)
    }

    LaunchedEffect(shouldPlay, audioUri) {
        shouldPlayState = shouldPlay && audioUri != null
    }

    renderAudio(audioUri, shouldPlay)
}
