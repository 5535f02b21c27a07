/*
 * Exposes media volume in two ways. A composable holds the current level in remembered state and
 * updates it from a content observer on system settings. A helper sends the current and maximum
 * media volume to analytics together.
 */
package app.lifecycle

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.common.util.maxMediaVolume
import app.common.util.mediaVolume
import app.volume.VolumeObserver
import com.velmerel.managers.AnalyticsManager2

/**
 * Returns the current device volume level.
 * The composable recomposes whenever the user adjusts the volume.
 */
@Composable
fun deviceVolumeState(): Int {
    val context = LocalContext.current
    val audioManager =
        remember {
            // Remembered, so the lookup runs once while the composable stays in composition; !!
            // throws if the service is unavailable.
            context.getSystemService(AudioManager::class.java)!!
        }
    val volumeState = remember { mutableIntStateOf(audioManager.mediaVolume) }

    // Keyed on Unit, so the observer is registered once on entering composition and unregistered
    // in onDispose on leaving.
    DisposableEffect(Unit) {
        val observer =
            VolumeObserver(
                context.getSystemService(AudioManager::class.java)!!,
            ) { volume -> volumeState.intValue = volume }
        // Passing true also watches every descendant URI under system settings, so the callback
        // can fire on changes other than volume.
        context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            observer,
        )
        onDispose { context.contentResolver.unregisterContentObserver(observer) }
    }

    // Reading intValue here makes the caller recompose whenever the observer writes a new level.
    return volumeState.intValue
}

fun logVolumeProperties(
    analytics: AnalyticsManager2,
    audioManager: AudioManager,
) {
    analytics.broadcastPairs(
        "Volume Level" to audioManager.mediaVolume,
        "Maximum Volume Level" to audioManager.maxMediaVolume,
    )
}
