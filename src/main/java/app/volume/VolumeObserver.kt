package app.volume

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

/**
 * Registered on the system settings URI: on each change it reports the current media volume,
 * whether or not the volume was what changed.
 */
class VolumeObserver(
    private val audioManager: AudioManager,
    private val onVolumeChanged: (Int) -> Unit,
) : ContentObserver(Handler(Looper.getMainLooper())) {

    override fun onChange(selfChange: Boolean) {
        onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
