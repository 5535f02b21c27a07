/*
 * Ties an ExoPlayer to the lifecycle effect that created it, so pausing or leaving composition
 * ends playback.
 */
package app.view.components

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.media3.exoplayer.ExoPlayer

class AudioPlayerDisposable(
    scope: LifecycleResumePauseEffectScope,
    private val player: ExoPlayer
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * A released player cannot be reused, which is why a fresh one is built on every resume.
     */
    override fun runPauseOrOnDisposeEffect() {
        player.stop()
        player.release()
    }
}
