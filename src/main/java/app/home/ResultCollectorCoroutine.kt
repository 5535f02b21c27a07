/*
 * Collects action results one at a time and sets the popup flag from each, so the latest result
 * decides visibility.
 */
package app.home

import a1.q1_2
import android.content.Context
import app.res.StringIds
import app.results.ActionResult
import com.velmerel.managers.SnackbarManager

/**
 * Maps an action result into the popup visibility flag: success shows the
 * popup, failure hides it and posts a snackbar message, anything else hides it.
 */
private class ResultCollectorCoroutine(
    private val context: Context,
    private val popupVisible: q1_2<Boolean>,
) {
    suspend fun invoke(collectedValue: ActionResult) {
        when (collectedValue) {
            is ActionResult.Success -> setPopupVisible(popupVisible, true)
            is ActionResult.Failure -> {
                setPopupVisible(popupVisible, false)
                // Only failures post a snackbar. The flag is cleared first, so the popup is hidden
                // before the message is posted.
                SnackbarManager.postMessage(context.getString(StringIds.actionFailedMessage))
            }
            else -> setPopupVisible(popupVisible, false)
        }
    }

}
