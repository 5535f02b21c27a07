/*
 * Builds a styled label for a LabelProvider caller from a quote and an optional author. The quote
 * gets a typeface span taken from the theme. A non-empty author goes on its own line at 0.8
 * relative size and gets its own typeface span, and each span range is read from builder.length
 * around an append.
 */
package app.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import theme.ThemeDetail
import theme.toTypeface
import app.ui.StyledTypefaceSpan

/**
 * A class that can generate label data that emphasizes a quote and its author.
 */
class QuoteText(private val quote: String, private val author: String?) :
  LabelProvider {
  override fun resolveLabel(context: Context, themeLoad: ThemeDetail): CharSequence {
    val builder = SpannableStringBuilder()
    var spanStart = builder.length

    // Quote config
    val quoteSpan = StyledTypefaceSpan("", themeLoad.toTypeface())
    builder.append(quote)
    builder.setSpan(quoteSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    // Null and empty authors both skip the second line, so the result never ends in a bare
    // newline.
    if (!author.isNullOrEmpty()) {
      // Next line
      builder.append('\n')

      val authorSpan = StyledTypefaceSpan("", themeLoad.toTypeface())
      spanStart = builder.length
      val sizeSpan = RelativeSizeSpan(0.8f)
      val authorStart = builder.length
      builder.append(author)
      builder.setSpan(sizeSpan, authorStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      // Wrap the author line in the typeface
      builder.setSpan(authorSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    // Wrapping the builder in SpannedString returns immutable text with its spans instead of the
    // editable builder.
    return SpannedString(builder)
  }
}
