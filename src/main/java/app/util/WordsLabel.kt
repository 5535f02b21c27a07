package app.util

import com.velmerel.motivation.R

/** The name of the app's items (quotes here), one or many, for labels such as the feed tab's title. */
object WordsLabel {
    fun resId(plural: Boolean): Int = if (plural) R.string.quotes else R.string.quote
}
