package com.velmerel.managers

import app.content2.ContentRepository
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote

fun UserQuote.toQuote(lineLimit: Int = 0, raw: Boolean = false): Quote {
    val renderText = this.toRenderQuoteFormat()
    // The word and its example are the quote's Words row in the content database (empty when it has none).
    return parseQuote(lineLimit, renderText, raw).also { quote ->
        (ServiceLocator.getProviders()[ContentRepository::class]?.value as? ContentRepository)?.let { content ->
            content.getQuoteWord(id)?.let { quote.word = it }
            content.getQuoteExample(id)?.let { quote.example = it }
        }
    }
}

/**
 * Only the first line is reflowed. Any later lines are appended back unchanged after it.
 */
fun formatQuote(quote: String, lineLimit: Int): String {
    val partsArr = quote.split("\n")
    var formatted = partsArr.firstOrNull() ?: quote
    val sentences = formatted.split("[.;!:?]".toRegex())
    val sentenceCount = sentences.size
    var maxLines = lineLimit

    if (quote.indexOf("\n-") != -1) {
        maxLines = if (formatted.length > 180) 3 else 4
    }

    // detect if there are more trailing dots
    val trailingDots = if (formatted.indexOf("...") == -1) 0 else 2

    // an empty last sentence means the text ends with a separator
    val keepingSingle = if ((sentences.lastOrNull() ?: "").isEmpty()) -1 else 0
    val totLen = sentenceCount + keepingSingle + trailingDots

    // Reflowing happens only when the sentence count is below the line limit. A newline then goes
    // after each separator that is followed by whitespace.
    if (totLen < maxLines) {
        // not enough dots were found. Let's try to separate sentences so they fit better in the quote
        // find . ; ! : ? followed by whitespace
        var quoteTemp = formatted.replace(Regex("([.;!:?]\\s)"), "\$0\n")
        // last attempt. Try breaking on commas if cases are very long
        if (totLen < 3 && (quoteTemp.split(",.;!").size + keepingSingle + trailingDots) < maxLines-1) {
            // Commas become line breaks only for texts with fewer than three sentences.
            quoteTemp = quoteTemp.replace(", ", ", \n")
        }
        formatted = quoteTemp
    }

    // finally add the remaining lines back
    if (partsArr.size > 1) {
        for (i in partsArr.indices) {
            if (i == 0) continue
            formatted += "\n${partsArr[i]}"
        }
    }
    return formatted
}

fun parseQuote(lineLimit: Int, txt: String, raw: Boolean): Quote {
    val quote = Quote()
    var maxLines = lineLimit
    // A lineLimit of 0 means the default limit of 5.
    if (maxLines == 0) {
        maxLines = 5
    }

    // The source link after " @@ " belongs to neither the text nor the author.
    var text = txt.substringBefore(" @@ ")
    val author: String
    if (text.contains(" @ ")) {
        // Text is what precedes the first " @ " and author is what follows the last one. The
        // author is split off before the ad marker and the date are handled.
        val parts = text.split(" @ ")
        text = parts.first()
        author = parts.last()
    } else {
        author = ""
    }

    // Keep only the text after # for ad markers ("SHOW AD #")
    if (text.contains("SHOW AD #")) {
        val parts = text.split("#".toRegex()).toTypedArray()
        // Keeps only the segment between the first and second '#'.
        text = parts[1]
    }

    val date: String
    if (text.contains(" %% ")) {
        // Date is the piece before the first " %% ", text the piece after the last.
        val parts = text.split(" %% ".toRegex()).toTypedArray()
        date = parts[0]
        text = parts[parts.size - 1]
    } else {
        date = ""
    }

    // With raw set, the text is stored as parsed, without line reflowing.
    val body = if (raw) text else formatQuote(text, maxLines)

    quote.text = body
    quote.author = author
    quote.link = ""
    quote.date = date
    return quote
}

/** The quote [quote] holds, with its word (toQuote), as the older quiz page reads it. */
fun wordEntry(quote: UserQuote): Quote = quote.toQuote()
