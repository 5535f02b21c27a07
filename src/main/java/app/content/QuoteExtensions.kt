package app.content

import auth.SupabaseSessionStore
import app.auth4.SupabaseSessionManager
import com.velmerel.content.sources.RemoteQuoteDto
import com.velmerel.managers.ContentManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder

// Returns true if the quote is an AD quote
fun UserQuote.isAdQuote() : Boolean = quote.contains("SHOW AD #")

fun UserQuote.isFirstSwipeQuote() : Boolean = id == "FirstSwipe"

/**
 * A quote with no entry in the tag map counts as having no language tag.
 */
fun UserQuote.hasNoLanguageTag() : Boolean {
    val languageTags = setOf("spanish", "french-words", "german-words")

    val tags = ContentManager.getQuotesByIds(listOf(id))?.get(id) ?: emptyList()
    return tags.none { it in languageTags }

}

/**
 * Strings already containing an underscore come back unchanged; otherwise "abc" becomes "ABC_"
 * followed by the user app id.
 */
fun String.toUniqueId(): String {
    return if(!this.contains("_")){
        return "${this.uppercase()}_${SupabaseSessionStore.getUserAppId()}"
    }else{
        return this
    }
}

/**
 * toUniqueId's id back in the form the app gives its own rows: the text before the last underscore,
 * lower-cased.
 */
fun String.fromUniqueId(): String {
    return this.substringBeforeLast("_").lowercase()
}

/**
 * generator runs once per quote that has a placeholder in its text and an empty placeholder list.
 */
fun List<UserQuote>.withPlaceholders(generator: () -> String): List<UserQuote> {
    return this.map { quote ->
        if (quote.quote.containsPlaceholder() && quote.placeholder.isEmpty()) {
           // If the quote contains a placeholder and has none set, add one
           quote.copy(placeholder = listOfNotNull(generator().toPlaceholder()))
        } else {
            // Otherwise keep the quote as is
            quote
        }
    }
}

/**
 * With a non-empty stored username every placeholder is cleared; otherwise the same list instance
 * is returned.
 */
fun List<UserQuote>.clearPlaceholdersIfNamed(): List<UserQuote> {
    val storedUsername = UsernameManager.getStoredUsername()

    if (!storedUsername.isNullOrEmpty()) {
        // Clear placeholders when a username is stored
        return this.map { quote ->
            quote.copy(placeholder = emptyList())
        }
    }

    return this
}

fun RemoteQuoteDto.toUserQuote(): UserQuote {
    return UserQuote(
        quote = raw,
        id = id,
        origin = origin
    )
}

/**
 * Returns the whole string when it contains no underscore.
 */
fun String.textAfterLastUnderscore(): String {
    return this.substringAfterLast("_")
}
