/*
 * Ties a MediaStore image observer to the composable's resume and pause lifecycle, and derives the
 * current premium flag. ScreenShootEffect keeps a handler and resolver per key. It registers a
 * fresh ScreenShootObserver on each resume through registerScreenShootObserver. That call returns
 * a ScreenShootDisposable, which unregisters the observer on pause or when the effect leaves
 * composition.
 */
package app.common.util

import android.content.ContentResolver
import android.os.Handler
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.velmerel.managers.AppStateManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TriState

@Composable
fun ScreenShootEffect(
    key: Any,
    onScreenShootCaptured: (String) -> Unit,
) {
    val context = LocalContext.current
    // Remembered per key, so a new key gives a new main-looper handler and resolver, and the
    // effect also restarts.
    val handler = remember(key) { Handler(context.mainLooper) }
    val resolver = remember(key) { context.contentResolver }

    LifecycleResumeEffect(key) {
        registerScreenShootObserver(resolver, handler, onScreenShootCaptured, this@LifecycleResumeEffect)
    }
}

private fun registerScreenShootObserver(
    resolver: ContentResolver,
    handler: Handler,
    onScreenShootCaptured: (String) -> Unit,
    scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    val observer = ScreenShootObserver(handler, onScreenShootCaptured)

    // True means changes under child URIs of the external images collection are reported too. Any
    // insert or update there fires the callback, and nothing here checks that the image is a
    // screenshot.
    resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)

    return ScreenShootDisposable(scope, resolver, observer)
}

@Composable
fun premiumAsState(): State<Boolean> {
    val premiumMode = AppStateManager.mode
    val isPremiumFlow by SettingsManager.getPremiumStateFlow().collectAsState()
    val isSupabasePremium = SettingsManager.isPremiumSupabase()
    val isWinbackTemporary = PremiumActivityLauncher.isWinbackActive()

    // Yes or No forces the result. Default is true when any one of the settings flow, the Supabase
    // flag or the winback flag is true.
    val premium =
       when (premiumMode) {
            TriState.Yes -> {
                true
            }

            TriState.No -> {
                false
            }

            TriState.Default -> {
                isPremiumFlow || isSupabasePremium || isWinbackTemporary
            }
        }
    // The returned State object stays the same across recompositions, and only its value is
    // updated.
    return rememberUpdatedState(premium)
}
