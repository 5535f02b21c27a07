package app.quote

import app.templates.removeLabels
import com.velmerel.model.Quote

/** The quote's text as a quiz shows it, its labels taken out (removeLabels). */
fun displayText(quote: Quote): String = quote.removeLabels()
