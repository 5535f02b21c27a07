/*
 * Runs a fixed sequence after a 1250ms pause: the setting is stored before the sheet flag changes,
 * and onFinished runs last, after both.
 */
package app.home

import androidx.compose.runtime.MutableState
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay

/**
 * Waits 1250ms, persists `setQuoteSwiped(true)`, sets [sheetVisible] to true
 * and then invokes [onFinished].
 */
class DelayedFlagCoroutine(
    private val onFinished: () -> Unit,
    private val sheetVisible: MutableState<Boolean>,
) {
    suspend fun run() {
        delay(1250)
        SettingsManager.setQuoteSwiped(true)
        sheetVisible.value = true
        onFinished()
    }
}
