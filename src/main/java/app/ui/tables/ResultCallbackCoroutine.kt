/*
 * Reads an ad type through getQuoteFlow, resets the quotes-read-since-ad count to zero, then emits
 * ShowAd; a null type does nothing.
 */
package app.ui.tables

import androidx.compose.runtime.MutableState
import app.content.AdType
import app.feed.events.ShowAd
import com.velmerel.managers.SettingsManager

suspend fun resultCallbackCoroutine(
    type: MutableState<AdType?>,
    callback: (ShowAd) -> Unit
) {
    val type = type.getQuoteFlow() ?: return
    SettingsManager.setQuotesReadSinceAd(0)
    callback(ShowAd(type = type))
}
