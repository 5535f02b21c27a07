/*
 * Pause or dispose result of registerScreenShootObserver. It detaches the observer from the
 * resolver when the composable pauses or leaves composition.
 */
package app.common.util

import android.content.ContentResolver
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class ScreenShootDisposable(
    private val scope: LifecycleResumePauseEffectScope,
    private val resolver: ContentResolver,
    private val observer: ScreenShootObserver,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        resolver.unregisterContentObserver(observer)
    }
}
