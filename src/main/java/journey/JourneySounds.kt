package journey

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper

/**
 * The journey's short sounds (a step as a tile passes into view, the trophy, a life lost), played from the
 * raw resources of those names through one SoundPool. A sound whose resource is missing or not yet
 * loaded plays nothing.
 */
class JourneySounds(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val loaded = mutableSetOf<Int>()

    private val soundPool: SoundPool by lazy {
        SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .build()
            .apply { setOnLoadCompleteListener { _, sampleId, status -> if (status == 0) loaded.add(sampleId) } }
    }

    private val ids = mutableMapOf<String, Int>()

    private fun play(name: String) {
        val id = ids.getOrPut(name) {
            val resId = context.resources.getIdentifier(name, "raw", context.packageName)
            if (resId == 0) 0 else soundPool.load(context, resId, 1)
        }
        if (id != 0 && id in loaded) soundPool.play(id, 1f, 1f, 1, 0, 1f)
    }

    fun playStep(delayMs: Long) {
        handler.postDelayed({ play("journey_step") }, delayMs)
    }

    fun playTrophy() = play("journey_trophy")

    fun onLifeLost() = play("journey_life_lost")
}
