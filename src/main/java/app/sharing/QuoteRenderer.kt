/*
 * Turns a user quote into themed display text: the quote is parsed into text and author, each is
 * recased to the theme's text case, and QuoteText joins them into the final label.
 */
package app.sharing

import android.content.Context
import app.text.QuoteText
import app.view.components.applyTextCase
import com.velmerel.managers.parseQuote
import com.velmerel.model.UserQuote
import theme.ThemeDetail
import theme.toTextCase

fun renderText(text: String?, context: Context, theme: ThemeDetail): String {
    // Missing text, such as a quote with no author, gives an empty string instead of failing.
    if (text == null) return ""
    // The theme's text case is applied.
    return text.applyTextCase(theme.toTextCase())
}

fun UserQuote.renderQuote(context: Context, theme: ThemeDetail): CharSequence {
    val quote = toRenderQuoteFormat()
    val parsedQuote = parseQuote(0, quote, true)
    val text = renderText(parsedQuote.text, context, theme)
    val author = renderText(parsedQuote.author, context, theme)
    return QuoteText(text, author).resolveLabel(context, theme)
}
