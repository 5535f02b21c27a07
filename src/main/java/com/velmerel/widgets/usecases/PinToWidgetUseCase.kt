package com.velmerel.widgets.usecases

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import app.content.ContentCategory
import app.util.AppInstallChecker
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget

/**
 * Pins a quote from the share screen to the quote widgets. The pinned quote takes the place of
 * the widgets' own quote until its cooldown runs out; then the widgets go back to their topics.
 */
object PinToWidgetUseCase {

    private const val PREF_PINNED_QUOTE_ID = "pin_to_widget_quote_id"
    private const val PREF_PINNED_AT = "pin_to_widget_pinned_at"
    private const val PIN_DURATION_MS = 60 * 60 * 1000L

    enum class PinResult { Pinned, Unpinned, PremiumRequired, Unsupported }

    /** An active pin: the quote and the time it holds the widgets until. */
    data class Pin(val quoteId: String, val until: Long) {
        fun remainingSeconds(): Long = ((until - System.currentTimeMillis()) / 1000L).coerceAtLeast(0L)
    }

    private fun preferences() = AppInstallChecker.getPreferences(ServiceLocator.context)

    /** Only the quote widget types show a pinned quote. */
    fun supports(type: ContentCategory): Boolean = type in ContentCategory.defaultTypes

    fun hasWidgetAccess(): Boolean = SettingsManager.isPremium()

    /** The running pin, or null when none was made or its time is over. */
    fun getCooldown(): Pin? {
        val preferences = preferences()
        val quoteId = preferences.getString(PREF_PINNED_QUOTE_ID, null) ?: return null
        val pinnedAt = preferences.getLong(PREF_PINNED_AT, 0L)
        if (pinnedAt == 0L) return null
        val until = pinnedAt + PIN_DURATION_MS
        return if (until > System.currentTimeMillis()) Pin(quoteId, until) else null
    }

    fun isPinned(quote: UserQuote): Boolean = getCooldown()?.quoteId == quote.id

    fun getPinned(widget: Widget): Pin? = getCooldown()?.takeIf { supports(widget.type) }

    fun getPinnedQuoteId(widget: Widget): String? = getPinned(widget)?.quoteId

    fun getPinnedQuote(widget: Widget): UserQuote? = getPinnedQuoteId(widget)?.let { ContentManager.getQuote(it) }

    /**
     * Stores the quote. Without a quote widget on the home screen it answers Unsupported: the pin
     * starts once a widget is added (onPinned).
     */
    fun pin(context: Context, quote: UserQuote): PinResult {
        preferences().edit {
            putString(PREF_PINNED_QUOTE_ID, quote.id)
            remove(PREF_PINNED_AT)
        }
        return if (QuoteSyncer.getWidgets().any { supports(it.type) }) PinResult.Pinned else PinResult.Unsupported
    }

    fun togglePin(context: Context, quote: UserQuote): PinResult {
        if (isPinned(quote)) {
            preferences().edit {
                remove(PREF_PINNED_QUOTE_ID)
                remove(PREF_PINNED_AT)
            }
            QuoteSyncer.updateAllWidgets(context.applicationContext as Application)
            return PinResult.Unpinned
        }
        if (!hasWidgetAccess()) return PinResult.PremiumRequired
        return pin(context, quote)
    }

    /** Starts the waiting quote's pin (one stored by pin, not yet started) and redraws the widgets. */
    fun onPinned(context: Context) {
        val preferences = preferences()
        if (preferences.getString(PREF_PINNED_QUOTE_ID, null) == null || preferences.contains(PREF_PINNED_AT)) return
        preferences.edit { putLong(PREF_PINNED_AT, System.currentTimeMillis()) }
        QuoteSyncer.updateAllWidgets(context.applicationContext as Application)
    }
}
