/*
 * Releases the wrapped ExoPlayer when the Compose effect that returned it is disposed.
 */
package app.themes

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
