/*
 * Runs a fixed sequence after a 1250ms pause: the setting is stored before the sheet flag changes,
 * and onFinished runs last, after both.
 */
package app.home

import a1.q1_2
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay

/**
 * Waits 1250ms, persists `setQuoteSwiped(true)`, sets [sheetVisible] to true
 * and then invokes [onFinished].
 */
class DelayedFlagCoroutine(
    private val onFinished: () -> Unit,
    private val sheetVisible: q1_2<Boolean>,
) {
    suspend fun run() {
        delay(1250)
        SettingsManager.setQuoteSwiped(true)
        setSheetVisible(sheetVisible, true)
        onFinished()
    }
}
