/*
 * Turns the stored past quotes, together with the current username, into picker items and returns
 * whatever loadTranslatedItems makes of them.
 */
package app.view.past

import app.util.IdHelper
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameHistory

suspend fun saveDefaultLabels(): Any? {
    val pastQuotes = PastQuotesManager.pastQuotes
    return loadTranslatedItems(
        items = IdHelper.runWithIds(
            pastQuotes = if (!SettingsManager.isPremium())
                pastQuotes.take(8)
            else pastQuotes,
            username = ::defaultLabel
        ).toPickerItems()
    )
}

private fun defaultLabel(): String = UsernameHistory.username
