/*
 * Lazily drops quotes whose text holds a placeholder while no username is stored; the username is
 * read once, when this is called.
 */
package quotetext

import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote

fun Sequence<UserQuote>.filterPlaceholderQuotes(): Sequence<UserQuote> {
	// Build flavor check, resolved at compile time
	if (listOf("vocabulary", "facts").contains("motivation")) return this

	val username = UsernameManager.getStoredUsername()
	return filterNot { q -> matchesQuoteFilter(username, q) }
}

private fun matchesQuoteFilter(username: String?, quote: UserQuote): Boolean =
	quote.quote.containsPlaceholder() && username.isNullOrEmpty()
