/*
 * Logs the current and maximum media volume to analytics each time any activity resumes, using an
 * AudioManager fetched once at construction.
 */
package app.lifecycle

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.velmerel.managers.AnalyticsManager2

class VolumeAudioLifecycle(private val appContext: Context) : AppLifecycleCallbacks {
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun onActivityResumed(activity: Activity) {
        logVolumeProperties(AnalyticsManager2, audioManager)
    }
}
