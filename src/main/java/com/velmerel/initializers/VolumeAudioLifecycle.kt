/*
 * Media-volume helpers. One sends the current and maximum media volume to Analytics. The other
 * ties a VolumeObserver to a lifecycle, so that changes under the system settings URI reach the
 * callback only between resume and pause.
 */
package com.velmerel.initializers

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.common.util.maxMediaVolume
import app.common.util.mediaVolume
import app.volume.VolumeObserver
import com.velmerel.managers.Analytics

/**
 * Both values are read from the AudioManager at the moment of the call.
 */
fun Analytics.logVolumeAttributes(audioManager: AudioManager) {
    broadcastPairs(
        "Volume Level" to audioManager.mediaVolume,
        "Maximum Volume Level" to audioManager.maxMediaVolume
    )
}

fun Lifecycle.observeVolumeChanges(
    activity: Activity,
    onChanged: (Int) -> Unit
) {
    val audioManager = activity
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Created once per call, so the same instance is registered on resume and unregistered on
    // pause. Each further call adds a separate observer.
    val volumeObserver = VolumeObserver(audioManager, onChanged)

    addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {}

        override fun onStart(owner: LifecycleOwner) {}

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // With notifyForDescendants set to true, changes to any URI under Settings.System
            // notify the observer, not only volume entries.
            activity.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserver
            )
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            // Pairing this with onResume keeps at most one registration of this observer at a
            // time.
            activity.contentResolver.unregisterContentObserver(volumeObserver)
        }

        override fun onStop(owner: LifecycleOwner) {}

        override fun onDestroy(owner: LifecycleOwner) {}
    })
}
