package jg

import android.content.Context
import com.velmerel.utils.Utils
import java.text.SimpleDateFormat
import java.util.Locale

/** The own quotes screens' orderings and labels; a stored own quote is "<date> %% <quote>". */
object KeyboardUtils {

    private fun date(quote: String): Long = runCatching {
        SimpleDateFormat("EEE, d MMMM yyyy", Locale.ENGLISH).parse(quote.substringBefore(" %% "))?.time
    }.getOrNull() ?: 0L

    private fun text(quote: String): String = quote.substringAfter(" %% ")

    /** Newest first. */
    class AdditionDateComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int = date(b).compareTo(date(a))
    }

    /** By the quote's text, ignoring case. */
    class AlphabeticalComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int = text(a).compareTo(text(b), ignoreCase = true)
    }

    /** A progress dialog with [message], shown. */
    @Suppress("DEPRECATION")
    fun showProgressDialog(context: Context, message: String, cancelable: Boolean): android.app.ProgressDialog =
        android.app.ProgressDialog(context).apply {
            setMessage(message)
            setCancelable(cancelable)
            show()
        }

    /** A "yyyyMMdd" date (the install date), or null. */
    fun parseDate(text: String?): java.util.Date? =
        text?.let { runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }.getOrNull() }

    /** The label of a word type (0 verb, 1 noun, 2 adjective, 3 adverb), as "(verb)". */
    fun typeLabel(type: Int, context: Context): String = Utils.getWordNameByType(type, context)
}
