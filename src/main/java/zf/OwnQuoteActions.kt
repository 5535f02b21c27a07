package zf

import android.content.Context
import com.velmerel.managers.Analytics
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.parseQuote
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import util.extractAfterDelimiter

// The own quotes screen's actions on an own quote, kept as "<date> %% <quote>" (OwnQuotesManager's text form).

private fun String.toUserQuote() = UserQuote(extractAfterDelimiter(this))

/** Shares the quote's text. */
fun shareQuote(context: Context, quote: String, language: String) =
    ShareManager.shareQuoteText(context, quote.toUserQuote(), "Add Your Own")

/** Copies the quote's text to the clipboard. */
fun copyQuote(context: Context, quote: String) =
    ShareManager.copyQuoteToClipboard(context, quote.toUserQuote(), "Add Your Own", true)

fun String.deleteOwnQuote() = OwnQuotesManager.removeOwnQuote(this)

/** Adds the quote again, as a new own quote. */
fun String.copyQuoteText() = OwnQuotesManager.addOwnQuote(this)

/** The rows the list shows: each quote's text and author. */
fun List<String>.toItems(): List<Quote> = map { parseQuote(1, it, true) }

fun logEvent(event: String) = Analytics.logEvent(event)

fun logEventWithParams(event: String, params: Map<String, Any?>) = Analytics.logEvent(event, params)
