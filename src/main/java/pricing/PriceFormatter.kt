package pricing

import android.content.Context

/** Writes a price for its period through a format string resource. */
object PriceFormatter {
    /** The string [resId] with the price and the period as its arguments, in that order. */
    fun format(context: Context, period: String, price: String, resId: Int): String =
        context.getString(resId, price, period)
}
