/*
 * Converts between the app's UserQuote and backup items in both directions. Export splits the
 * stored quote string into text and author. Import flattens any of the three backup item kinds
 * back into one quote string, joining parts with " @ ".
 */
package app.backup

import com.velmerel.backup.OwnQuoteBackupItem
import com.velmerel.backup.OwnSimpleBackupItem
import com.velmerel.backup.OwnWordBackupItem
import com.velmerel.model.UserQuote
import utils.toDate

fun UserQuote.toQuoteBackupItem(): BackupItem {
    // Splits at the first "@" and trims both parts, so "a @ b" gives text "a" and author "b";
    // any later "@" stays in the author.
    val quoteAndAuthor =
        quote.split("@", limit = 2).map { it.trim() }
    return OwnQuoteBackupItem(
        id = id,
        text = quoteAndAuthor.first(),
        author = if (quoteAndAuthor.size > 1) quoteAndAuthor.last() else null,
        language = "",
        createdAt = date.toDate()
    )
}

fun BackupItem.toUserQuote(): UserQuote {
    return when (val quote = this) {
        is OwnQuoteBackupItem -> {
            UserQuote(id = quote.id, quote = buildString {
                append(quote.text)
                // A null or empty author adds nothing, so "a @ b" exported as text "a" and author
                // "b" comes back as "a @ b", and plain "a" stays "a".
                if (!quote.author.isNullOrEmpty()) {
                    append(" @ ${quote.author}")
                }
            }, date = quote.createdAt.time)
        }

        is OwnWordBackupItem -> {
            UserQuote(id = quote.id, quote = buildString {
                // Word items always carry the " @ " separator before the word type; the definition
                // follows after one space only when it is not empty.
                append("${quote.word} @ ${quote.wordType}")
                if (quote.wordDefinition.isNotEmpty()) {
                    append(" ${quote.wordDefinition}")
                }
            }, date = quote.createdAt.time)
        }

        is OwnSimpleBackupItem -> {
            UserQuote(id = quote.id, quote = quote.text, date = quote.createdAt.time)
        }
    }
}
