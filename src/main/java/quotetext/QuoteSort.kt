/*
 * Sorts by type code: 0 puts the newest date first, 1 the oldest, and any other value orders by
 * quote text.
 */
package quotetext

import com.velmerel.model.UserQuote

fun List<UserQuote>.sortQuotes(type: Int): List<UserQuote> {
	return when (type) {
		0 -> sortedByDescending { it.date }
		1 -> sortedBy { it.date }
		else -> sortedBy { it.quote }
	}
}
