/*
 * Builds a three-line styled label for a LabelProvider caller. The first line is the number, bold
 * at triple size. The second is a suffix string resource at normal size. After an enlarged line
 * break, the third is a smaller string resource. Each line gets its own typeface span from the
 * theme, and each span covers only the characters appended just before it, so every range comes
 * from builder.length read around an append.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.resources.R
import theme.ThemeDetail
import theme.toTypeface
import app.ui.StyledTypefaceSpan

/**
 * A class that can generate label data that emphasizes the score of something.
 */
class ScoreText(private val number: Int, private val note: String?) : LabelProvider {
  override fun resolveLabel(context: Context, themeLoad: ThemeDetail): CharSequence {
    val builder = SpannableStringBuilder()
    var spanStart = builder.length

    val numberSpan = StyledTypefaceSpan("", themeLoad.toTypeface())
    val sizeSpan = RelativeSizeSpan(3f)
    val boldSpan = StyleSpan(Typeface.BOLD)
    val numberStart = builder.length
    builder.append(number.toString())
    builder.setSpan(boldSpan, numberStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    // spanStart and numberStart are both 0 here, so the size, bold and typeface spans cover the
    // same digits; for example, 42 spans indices 0 to 2.
    builder.setSpan(sizeSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(numberSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    // Second line at normal size
    builder.append('\n')
    val bottomTypeface = StyledTypefaceSpan("", themeLoad.toTypeface())
    spanStart = builder.length
    val scaleSpan = RelativeSizeSpan(1f)
    builder.append(context.getString(R.string.label_score_suffix))
    builder.setSpan(scaleSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(bottomTypeface, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    // Enlarged line break before the last line
    val noteSizeSpan = RelativeSizeSpan(1.5f)
    // The 1.5 size span covers only the newline character, so it makes the gap before the smaller
    // last line taller.
    val noteSpanStart = builder.length
    builder.append('\n')
    builder.setSpan(
        noteSizeSpan, noteSpanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    val noteSpan = StyledTypefaceSpan("", themeLoad.toTypeface())
    spanStart = builder.length
    // At 0.7 the last line renders smaller than the suffix line above it.
    val noteTextSpan = RelativeSizeSpan(0.7f)
    builder.append(context.getString(R.string.label_score_techniques))
    builder.setSpan(noteTextSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(noteSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    return SpannedString(builder)
  }
}
