/*
 * Exposes the device volume to Compose as an Int. The starting level comes from
 * AppInstallChecker.getVolume. A VolumeObserver registered on the system settings URI then writes
 * each new level into a remembered MutableIntState, which recomposes the state's readers.
 */
package lifecycle

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.util.AppInstallChecker
import audio.VolumeObserver
import com.velmerel.managers.Analytics

@Composable
fun deviceVolumeState(): Int {
  val context = LocalContext.current
  // Both the AudioManager and the state are remembered, so recomposition keeps them rather than
  // reading them again; `!!` throws if the service is missing.
  val audioManager = remember { context.getSystemService(AudioManager::class.java) }
  val volume = remember {
    mutableIntStateOf(AppInstallChecker.getVolume(audioManager!!))
  }

  // Because the effect is keyed on Unit, it registers once per entry into composition, and
  // ObserverDisposable serves as the effect's dispose result.
  DisposableEffect(Unit) {
    registerVolumeObserver(context, volume, this)
  }

  return currentVolume(volume)
}

private fun currentVolume(volume: MutableIntState): Int = volume.intValue

private fun setVolume(volume: MutableIntState, value: Int) {
  volume.intValue = value
}

private fun registerVolumeObserver(
  context: Context,
  volume: MutableIntState,
  scope: DisposableEffectScope
): DisposableEffectResult {
  val audioManager = context.getSystemService(AudioManager::class.java)!!
  val volumeObserver = VolumeObserver(audioManager) { value ->
    applyVolume(volume, value)
  }
  context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver)
  return ObserverDisposable(context, volumeObserver)
}

private fun applyVolume(volume: MutableIntState, value: Int) {
  setVolume(volume, value)
}

fun Analytics.trackVolumeState(audioManager: AudioManager) {
  setSuperProperties(
    "Volume Level" to AppInstallChecker.getVolume(audioManager),
    "Maximum Volume Level" to AppInstallChecker.getMaxVolume(audioManager),
  )
}
