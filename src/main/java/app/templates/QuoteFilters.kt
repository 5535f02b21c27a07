/*
 * Filters quote sequences by whether they contain placeholder tokens and checks single strings for
 * the same tokens.
 */
package app.templates

import com.velmerel.managers.UsernameHistory
import com.velmerel.model.UserQuote

/**
 * A token is lowercase letters or underscores between asterisks, such as *first_name*; digits or
 * capitals never match.
 */
private val placeholderPattern = "\\*[a-z_]+\\*".toRegex()

fun Sequence<UserQuote>.filterByPlaceholder(): Sequence<UserQuote> {
    if (listOf("vocabulary", "zalrovia", "facts").contains("motivation")) {
        return this
    }

    val storedUsername = UsernameHistory.getStoredUsername()

    // Quotes with placeholders are dropped while no username is stored.
    return this.filterNot { quote ->
        quote.quote.contains(placeholderPattern) && storedUsername.isNullOrEmpty()
    }
}

fun String.hasPlaceholder(): Boolean =
    this.contains(placeholderPattern)
