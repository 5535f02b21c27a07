package app.home.feed

import androidx.compose.runtime.MutableState
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay

/**
 * Coroutine that marks the quote as swiped after a delay.
 *
 * **Side effects (in order):**
 * 1. [delay] of 1 250 ms.
 * 2. [SettingsManager.setQuoteSwiped] called with `true`.
 * 3. [showBgInfoDialogState] updated with `true`.
 */
internal suspend fun delayedFlagSuspendAction(showBgInfoDialogState: MutableState<Boolean>) {
    // Both effects below wait for the full 1 250 ms. If the coroutine is cancelled during the
    // delay, neither of them happens.
    delay(1_250)

    SettingsManager.setQuoteSwiped(true)

    // The dialog flag is set only after the swiped setting has been stored.
    showBgInfoDialogState.value = true
}
