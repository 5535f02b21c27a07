package quotetext

import app.templates.blankExample
import app.templates.removeLabels
import com.velmerel.model.Quote

// The texts a quiz page shows of a quote, over app.templates.

/** The quote's meaning: its text with the labels taken out. */
fun meaningText(quote: Quote): String = quote.removeLabels()

/** The quote's example with [word] blanked out. */
fun blankOutWord(quote: Quote, word: String): String = quote.blankExample(word)
