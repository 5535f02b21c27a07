/*
 * Plays short UI sound effects through a lazily built SoundPool, loading each UiSound from the raw
 * resource named by its key. Play and stop requests from scheduleSound are gathered into flags and
 * handled by one callback posted to the main looper, which asks PendingSounds which sound, if any,
 * to play. activeCount tracks how many sources are enabled and sets the Bubble playback rate.
 */
package sounds

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import com.velmerel.managers.ServiceLocator

object SoundPlayer {
    private val context: Context
        get() = ServiceLocator.context

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * adjustActiveCount clamps this at zero, so a stray decrement cannot make it negative.
     */
    private var activeCount = 0
    private var pendingPlay = false
    private var pendingStop = false
    /**
     * Only one playPending callback is posted per burst, so three scheduleSound calls before the
     * looper runs are handled together.
     */
    private var scheduled = false
    private var loaded = false

    // SoundPool setup (for short sound effects)
    private val soundPool: SoundPool by lazy {
        SoundPool.Builder()
            .setMaxStreams(4) // number of sounds that can play at the same time
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
            .apply {
                // Loading is asynchronous, so a sample can be played only after this callback
                // reports it.
                setOnLoadCompleteListener { _, sampleId, status ->
                    onSoundLoaded(sampleId, status)
                }
            }
    }

    private val soundIds = mutableMapOf<UiSound, Int>()
    private val loadedSoundIds = mutableSetOf<Int>()

    private fun onSoundLoaded(sampleId: Int, status: Int) {
        // A status of 0 means the load succeeded, and failed samples never become playable.
        if (status == 0) {
            loadedSoundIds.add(sampleId)
        }
    }

    // Sounds are only played when the ringer is in normal mode
    private fun isRingerModeNormal(): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            ?: return false
        return audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
    }

    private fun playPending() {
        val sound = PendingSounds.take(pendingPlay, pendingStop)

        // The flags are cleared here so the next scheduleSound call after this callback posts a
        // new one.
        pendingPlay = false
        pendingStop = false
        scheduled = false

        when (sound) {
            null -> return
            UiSound.Bubble -> play(UiSound.Bubble, rate = PendingSounds.rateFor(activeCount))
            else -> play(sound)
        }
    }

    fun play(sound: UiSound, rate: Float = 1f) {
        // A first call can return without sound because its sample has not finished loading.
        preloadSounds()

        val soundId = soundIds[sound] ?: return
        val isLoaded = loadedSoundIds.contains(soundId)
        if (!isLoaded || !isRingerModeNormal()) return

        // Both channels play at volume 0.8, priority 1, with no loop, and the rate is clamped, so
        // 3f plays at 2f.
        soundPool.play(
            soundId,
            0.8f,
            0.8f,
            1,
            0,
            rate.coerceIn(0.5f, 2f)
        )
    }

    fun preloadSounds() {
        if (!loaded) {
            // The flag is set before loading, so a missing or failed resource is never retried.
            loaded = true
            UiSound.entries.forEach { sound ->
                val resId = context.resources.getIdentifier(
                    sound.key, "raw", context.packageName
                )
                // Sounds without a matching raw resource get no id, so play ignores them.
                if (resId != 0) {
                    val soundId = soundPool.load(context, resId, 1)
                    soundIds[sound] = soundId
                }
            }
        }
    }

    fun scheduleSound(play: Boolean) {
        // The count changes at once, even though the sound plays later on the main looper.
        adjustActiveCount(if (play) 1 else -1)

        if (play) {
            pendingPlay = true
        } else {
            pendingStop = true
        }

        if (!scheduled) {
            scheduled = true
            mainHandler.post { playPending() }
        }
    }

    fun adjustActiveCount(delta: Int) {
        activeCount = (activeCount + delta).coerceAtLeast(0)
    }
}
